package com.valneria.apm.common;

/** Resolves the default report base URL; no default is known, so the given value is the result ("" = none). */
public class StringUtils {
    public static String resolve(String value) {
        return value;
    }
}
