/*
 * Percent-encodes text for a URL component by adjusting the form encoding URLEncoder produces.
 */
package cn.cytara.sousuilib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 编码相关
 */
public class EncodingUtils {

    /**
     * Encodes like JavaScript's encodeURIComponent: UTF-8, spaces as %20, and ! ' ( ) ~ kept.
     */
    public static String encodeURIComponent(String s) {
        try {
            // URLEncoder writes a space as + and escapes ! ' ( ) ~; the replaces undo those, so "a
            // b!" becomes "a%20b!".
            return URLEncoder.encode(s, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
