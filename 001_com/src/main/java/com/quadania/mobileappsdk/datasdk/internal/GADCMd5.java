package com.quadania.mobileappsdk.datasdk.internal;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class GADCMd5 {

    /**
     * Sign of an event map: MD5 (lower-case hex) of its pairs sorted by key, joined as k=v&k=v.
     */
    public static String md5(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
