package com.alibaba.sdk.android.httpdns.utils;

public class CommonUtil {
    /** The given port, or the default one of the scheme (443 for "https", else 80) when none (<= 0) is given. */
    public static int getPort(int port, String scheme) {
        if (port > 0) {
            return port;
        }
        return "https".equalsIgnoreCase(scheme) ? 443 : 80;
    }
}
