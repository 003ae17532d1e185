package com.quadania.mobileappsdk.log;

import android.content.Context;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;

/**
 * SDK logcat wrapper. Lines are written while the SDK is in debug mode or the "open_or_close"
 * preference (set from the startup config) is on.
 */
public class GiantSDKLog {
    private static final String TAG = "GiantSDKLog";
    private static GiantSDKLog instance;
    private Context context;

    public static synchronized GiantSDKLog getInstance() {
        if (instance == null) {
            instance = new GiantSDKLog();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    private boolean isOpen() {
        try {
            if (IZTLibBase.instance != null && IZTLibBase.instance.getDebugMode()) return true;
            return context != null && ZTSharedPrefs.getBoolean(context, "open_or_close");
        } catch (Throwable e) {
            return false;
        }
    }

    public void d(String msg) {
        d(TAG, msg);
    }

    public void d(String tag, String msg) {
        if (isOpen()) Log.d(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        i(TAG, msg);
    }

    public void i(String tag, String msg) {
        if (isOpen()) Log.i(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        e(TAG, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void v(String tag, String msg) {
        if (isOpen()) Log.v(tag, String.valueOf(msg));
    }

    public void w(String tag, String msg) {
        if (isOpen()) Log.w(tag, String.valueOf(msg));
    }
}
