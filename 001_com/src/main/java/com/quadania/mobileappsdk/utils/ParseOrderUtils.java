package com.quadania.mobileappsdk.utils;

import java.util.HashMap;
import java.util.Map;

/** Splits the pay pages' parameter strings ("k1=v1&k2=v2") into maps; values stay as sent (not URL-decoded). */
public final class ParseOrderUtils {
    private ParseOrderUtils() {
    }

    /** "k1=v1&k2=v2": each pair splits at its first '=', so Base64 padding stays in the value. */
    public static Map<String, String> parse(String params) {
        Map<String, String> map = new HashMap<>();
        if (params == null) {
            return map;
        }
        for (String pair : params.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** A whole URL ("scheme://host/path?k=v&...") or just its query: the part after the first '?' is parsed. */
    public static Map<String, String> parseUrl(String url) {
        if (url == null) {
            return parse(null);
        }
        int q = url.indexOf('?');
        return parse(q >= 0 ? url.substring(q + 1) : url.contains("://") ? null : url);
    }
}
