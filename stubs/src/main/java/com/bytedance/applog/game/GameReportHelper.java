// Stand-in for the ByteDance AppLog SDK's game event helper: logs what it receives.
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {
    public static void onEventCreateGameRole(String roleId) {
        Log.i("AppLog", "onEventCreateGameRole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i("AppLog", "onEventUpdateLevel " + level);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i("AppLog", "onEventPurchase " + name + " " + success + " " + amount);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i("AppLog", "onEventLogin " + method + " " + success);
    }

    public static void onEventRegister(String method, boolean success) {
        Log.i("AppLog", "onEventRegister " + method + " " + success);
    }
}
