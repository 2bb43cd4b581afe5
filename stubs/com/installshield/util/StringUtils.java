/*
 * Stand-in for the installer framework's StringUtils.
 */
package com.installshield.util;

public class StringUtils {

    /** True for null, empty or whitespace-only strings. */
    public static boolean isWhitespace(String s) {
        return s == null || s.trim().length() == 0;
    }
}
