package cn.cytara.sousuilib.utils;

/**
 * 图片地址相关
 */
public class ImageUtils {

    /**
     * The file name of an image address (the part after the last '/'), to be put after the own
     * image server's base address.
     */
    public static String getImgUrlName(String imgUrl) {
        // With no '/', the index is -1 and the whole string is returned. Example: "a/b/c.png"
        // gives "c.png".
        return imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
    }
}
