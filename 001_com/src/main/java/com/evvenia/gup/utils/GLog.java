/*
 * Writes debug logs only when a boolean preference is on, keyed by the host app's package name or
 * "log_all" when no SDK context exists. Each level has a one-argument form that fills in a
 * placeholder method name and a two-argument form that does the work. Each call reads the flag
 * again, then logs under tag "giant" with the method in brackets, the message and the current
 * thread id. Exceptions while reading the flag or logging are printed and swallowed, so callers
 * never see them.
 */
package com.evvenia.gup.utils;

import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;

/**
 * 输出日志
 */
public class GLog {

    public static String getLogAll() {
        // Checks both the SDK instance and its context for null, so the returned preference key is
        // never null.
        return IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getContext() != null ? IZTLibBase.getInstance().getContext().getPackageName() : "log_all";
    }

    public static void d(String msg) {
        // Delegates with a placeholder method name; the w, i and e one-argument forms do the same.
        d("unkonw_method", msg);
    }

    public static void w(String msg) {
        w("unkonw_method", msg);
    }

    public static void i(String msg) {
        i("unkonw_method", msg);
    }

    public static void e(String msg) {
        e("unkonw_method", msg);
    }

    public static void d(String method, String msg) {
        try {
            // The flag is read on every call, so changing the preference takes effect on the next
            // log; a null SDK instance throws here and is caught, so nothing is logged.
            boolean printLogger = ZTSharedPrefs.getBoolean(IZTLibBase.getInstance().getContext(), getLogAll());
            if (printLogger) {
                Log.d("giant", "Method_Log【" + method + "】-- " + msg + " 线程id：" + Thread.currentThread().getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void w(String method, String msg) {
        try {
            boolean printLogger = ZTSharedPrefs.getBoolean(IZTLibBase.getInstance().getContext(), getLogAll());
            if (printLogger) {
                Log.w("giant", "Method_Log【" + method + "】-- " + msg + " 线程id：" + Thread.currentThread().getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void i(String method, String msg) {
        try {
            boolean printLogger = ZTSharedPrefs.getBoolean(IZTLibBase.getInstance().getContext(), getLogAll());
            if (printLogger) {
                Log.i("giant", "Method_Log【" + method + "】-- " + msg + " 线程id：" + Thread.currentThread().getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(String method, String msg) {
        try {
            boolean printLogger = ZTSharedPrefs.getBoolean(IZTLibBase.getInstance().getContext(), getLogAll());
            if (printLogger) {
                Log.e("giant", "Method_Log【" + method + "】-- " + msg + " 线程id：" + Thread.currentThread().getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
