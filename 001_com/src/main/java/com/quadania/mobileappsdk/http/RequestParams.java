package com.quadania.mobileappsdk.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters: a String map that also takes other values (kept as their text) and prints
 * itself as a query string "k=v&k2=v2".
 */
public class RequestParams extends HashMap<String, String> {

    public String put(String key, Object value) {
        return put(key, value == null ? null : String.valueOf(value));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
