// Stand-in for the ByteDance AppLog SDK: logs what it receives.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    public static void init(Context context, InitConfig config, Activity activity) {
        Log.i("AppLog", "init " + config.appId + " " + config.channel);
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLog", "onEventV3 " + event + " " + params);
    }

    public static void onResume(Activity activity) {
        Log.i("AppLog", "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i("AppLog", "onPause");
    }
}
