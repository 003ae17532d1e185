package com.quadania.mobileappsdk.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String getUnNullString(String s) {
        return s == null ? "" : s;
    }
}
