package com.quadania.arch.plg.common.utils;

import android.util.Log;

/**
 * Plugin log under one tag; debug and info lines only while isShowLog is on.
 */
public class LogUtil {
    public static boolean isShowLog = false;
    private static String sTag = "subPlugin";

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void d(String msg) {
        d(sTag, msg);
    }

    public static void i(String msg) {
        i(sTag, msg);
    }

    public static void e(String msg) {
        e(sTag, msg);
    }

    public static void d(String tag, String msg) {
        if (isShowLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isShowLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
