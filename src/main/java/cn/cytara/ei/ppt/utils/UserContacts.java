/*
 * Keeps process-wide static state: two integer codes, the user token and the current user bean.
 */
package cn.cytara.ei.ppt.utils;

import cn.cytara.ei.ppt.bean.UserBean;

/**
 *几个静态对象
 */

public class UserContacts {

    public static int vCode;
    public static int verCode;
    // 用户标识
    public static String token;
    public static UserBean userBean;


}
