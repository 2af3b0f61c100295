package cn.cytara.sousuilib.utils;

/**
 * 分享相关
 */
public class ShareUtils {
    /**
     * The channel of the last share: 1 WeChat friend, 2 WeChat moments, 3 QQ, 4 Qzone.
     */
    public static int shareType;
}
