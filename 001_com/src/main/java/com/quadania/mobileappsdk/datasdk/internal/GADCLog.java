package com.quadania.mobileappsdk.datasdk.internal;

import android.util.Log;

/**
 * Log lines of the data SDK, under the tag GiantSdkDC.
 */
public class GADCLog {
    private static final String TAG = "GiantSdkDC";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(Throwable t, String msg) {
        Log.d(TAG, msg, t);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }
}
