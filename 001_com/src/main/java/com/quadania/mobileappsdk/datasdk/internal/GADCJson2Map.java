package com.quadania.mobileappsdk.datasdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

public class GADCJson2Map {

    /**
     * The top-level keys of a JSON object with their values.
     */
    public static Map<String, Object> json2MapO(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, Object> map = new GADCHashMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }
}
