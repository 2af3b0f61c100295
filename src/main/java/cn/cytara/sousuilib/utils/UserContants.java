package cn.cytara.sousuilib.utils;

import cn.cytara.sousuilib.bean.UserBean;

/**
 * 登录状态：当前用户和微信登录回调的结果
 */
public class UserContants {
    /**
     * The logged-in user, or null; loaded from SharedUtils.getUserInfo at start.
     */
    public static UserBean userBean;
    /**
     * Set by WXEntryActivity when WeChat returns an auth code; LoginActivity sends it and clears it.
     */
    public static String wxCode;
    /**
     * WeChat's error code of the last auth answer (0 = none).
     */
    public static int wxErrCode;
}
