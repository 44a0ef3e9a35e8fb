/*
 * Checks that a string is non-null and made only of ASCII letters and digits, with at least one of
 * each.
 */
package com.braratra.cloudtool.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 只含字母和数字，且字母、数字都至少有一个
     */
    public static boolean isLetterDigit(String str) {
        return str != null && str.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[a-zA-Z0-9]+$");
    }
}
