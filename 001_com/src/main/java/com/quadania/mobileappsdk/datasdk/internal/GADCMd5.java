package com.quadania.mobileappsdk.datasdk.internal;

import com.quadania.mobileappsdk.sdk.Md5Util;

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
        return Md5Util.strMD5(builder.toString());
    }
}
