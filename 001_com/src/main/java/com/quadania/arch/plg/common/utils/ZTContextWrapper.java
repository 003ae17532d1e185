package com.quadania.arch.plg.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the game activity the plugin was initialised with.
 */
public class ZTContextWrapper {
    private static WeakReference<Activity> sActivity;

    public static void init(Activity activity) {
        sActivity = new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        return sActivity == null ? null : sActivity.get();
    }
}
