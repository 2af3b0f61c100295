/*
 * Holds image address constants and pulls the file name out of an image URL.
 */
package cn.cytara.ei.ppt.utils;

/**
 *图片地址帮助类
 */

public class ImgUrlUtils {
    public final static String BASEURL = "http://images.example/";


    // 海报大小
    public final static String COVERSUFFIX = "@750w_1l_2o_100sh.jpg";
    public final static String SUFFIX = "?imageMogr2/thumbnail/480x/crop/x271";
    public final static String BOOKSUFFIX = "?imageMogr2/thumbnail/640x/crop/x361";


    public static String getImgUrlName(String imgUrl) {

        // With no slash, lastIndexOf returns -1, so the whole string comes back. A null URL
        // throws.
        String imgUrlName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);

        return imgUrlName;

    }

}
