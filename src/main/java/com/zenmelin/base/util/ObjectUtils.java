/*
 * Compares two objects when either of them may be null.
 */
package com.zenmelin.base.util;

/**
 * 对象工具
 */
public class ObjectUtils {

    /**
     * Null-safe equality.
     */
    public static boolean isEquals(Object actual, Object expected) {
        // Two nulls are equal, and null never equals a non-null value: isEquals(null, "a") is
        // false.
        return actual == expected || (actual != null && actual.equals(expected));
    }
}
