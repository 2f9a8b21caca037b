package com.zalvora.far.subluego.utils.StringUtils;

/**
 * Blank tests: null, empty and whitespace-only strings are blank.
 */
public class StringUtils {
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
