/*
 * Regex checks for a mobile number and an e-mail; null input throws.
 */
package cn.cytara.sousuilib.utils;

/**
 * 输入校验
 */
public class ValidateUtils {

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        // Second digit 3–9: "13812345678" passes, "12812345678" fails.
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isEmail(String email) {
        return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }
}
