package com.quadania.mobileappsdk.utils;

public final class RegexUtils {
    private RegexUtils() {
    }

    /** input split by the regex; an empty array for null input. */
    public static String[] getSplits(String input, String regex) {
        return input == null ? new String[0] : input.split(regex);
    }
}
