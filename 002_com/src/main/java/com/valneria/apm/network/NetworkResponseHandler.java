package com.valneria.apm.network;

import android.content.Context;

import com.valneria.apm.reporter.RequestImp;
import com.valneria.apm.util.ApmLogger;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Takes the cloud-control switches from the networking answer's strategyMap: every key that is not
 * an upload or trace-route entry (RequestImp reads those). APMCCStrategy asks for them by name.
 */
public class NetworkResponseHandler {

    private static final Map<String, String> strategies = new ConcurrentHashMap<String, String>();

    public static void handle(Context context, byte[] response) {
        try {
            JSONObject map = new JSONObject(new String(response, "UTF-8")).optJSONObject("strategyMap");
            if (map == null) return;
            Iterator<String> keys = map.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (RequestImp.IsCloudControlFiled(key)) {
                    strategies.put(key, map.optString(key));
                }
            }
            ApmLogger.debug("cloud control " + strategies);
        } catch (Exception e) {
            ApmLogger.error("cloud control answer: " + e.getMessage());
        }
    }

    /** The served value of a cloud-control key, or null when the server sent none. */
    public static String get(String key) {
        return strategies.get(key);
    }
}
