package com.quadania.arch.plg.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {
    /**
     * "k1=v1&k2=v2", each key and value URL-encoded as UTF-8.
     */
    public static String urlEncodeUTF8Map(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(urlEncodeUTF8(entry.getKey())).append('=').append(urlEncodeUTF8(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    private static String urlEncodeUTF8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
