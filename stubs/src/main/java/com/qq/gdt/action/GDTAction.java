// Stand-in for the Tencent GDT user-action SDK (GDTAction): logs what it receives.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    public static void init(Context context, String appId, String appKey) {
        Log.i("GDTAction", "init " + appId + " " + appKey);
    }

    public static void logAction(String action) {
        Log.i("GDTAction", "logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.i("GDTAction", "logAction " + action + " " + params);
    }
}
