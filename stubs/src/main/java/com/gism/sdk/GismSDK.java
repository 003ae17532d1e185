// Stand-in for the UC/Alibaba Gism attribution SDK: logs what it receives.
package com.gism.sdk;

import android.util.Log;

public class GismSDK {
    public static void init(GismConfig config) {
        Log.i("GismSDK", "init " + config.appId + " " + config.appName + " " + config.appChannel);
    }

    public static void onEvent(Object event) {
        Log.i("GismSDK", "onEvent " + event);
    }

    public static void onLaunchApp() {
        Log.i("GismSDK", "onLaunchApp");
    }

    public static void onExitApp() {
        Log.i("GismSDK", "onExitApp");
    }
}
