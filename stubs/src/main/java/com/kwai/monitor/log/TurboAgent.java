// Stand-in for the Kuaishou TurboAgent attribution SDK: logs what it receives.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
    public static void init(TurboConfig config) {
        Log.i("TurboAgent", "init " + config.appId + " " + config.appName + " " + config.appChannel);
    }

    public static void onGameCreateRole(String role) {
        Log.i("TurboAgent", "onGameCreateRole " + role);
    }

    public static void onGameUpgradeRole(int level) {
        Log.i("TurboAgent", "onGameUpgradeRole " + level);
    }

    public static void onPay(int amount) {
        Log.i("TurboAgent", "onPay " + amount);
    }

    public static void onRegister() {
        Log.i("TurboAgent", "onRegister");
    }

    public static void reportKeyPathOptimization(String name) {
        Log.i("TurboAgent", "reportKeyPathOptimization " + name);
    }

    public static void onPageResume(Activity activity) {
        Log.i("TurboAgent", "onPageResume");
    }

    public static void onPagePause(Activity activity) {
        Log.i("TurboAgent", "onPagePause");
    }
}
