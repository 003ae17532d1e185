package com.quadania.mobileappsdk.datasdk.internal;

import org.json.JSONObject;

import java.util.Map;

public class GADCMap2Json {

    /**
     * One event map as a single JSON line.
     */
    public static String mapS2Json(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
