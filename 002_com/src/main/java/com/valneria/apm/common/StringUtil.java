package com.valneria.apm.common;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** An object path: the name with one leading '/'. */
    public static String resolvePath(String name) {
        return name.startsWith("/") ? name : "/" + name;
    }
}
