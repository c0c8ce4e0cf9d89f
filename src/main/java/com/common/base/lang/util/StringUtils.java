package com.common.base.lang.util;

/** String checks of the maker's base library. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        // Null counts as empty; a string of spaces does not.
        return s == null || s.length() == 0;
    }
}
