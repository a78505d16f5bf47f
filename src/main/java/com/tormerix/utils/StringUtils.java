/*
 * Null-tolerant text checks; isBlank also treats text of only whitespace as empty, since trim
 * removes it.
 */
package com.tormerix.utils;

/**
 * Text checks.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
