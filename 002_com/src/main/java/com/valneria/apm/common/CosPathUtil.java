package com.valneria.apm.common;

/** Paths of an object in the COS-style store: the URL path and the object key. */
public class CosPathUtil {
    public static String getCosUrl(String path) {
        return StringUtil.resolvePath(path);
    }

    public static String getUploadPath(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
