package com.valneria.apm.util;

import android.util.Log;

/**
 * The APM log: info, notice, warn and error always go out; debug and verbose (and event lines) only
 * once enableDebug / enableVerbose has been called (debug flag, verbose marker file).
 */
public class ApmLogger {
    private static final String TAG = "ValneRiaAPM";
    private static volatile boolean debug = false;
    private static volatile boolean verbose = false;

    public static void enableDebug() {
        debug = true;
    }

    public static void enableVerbose() {
        verbose = true;
    }

    public static boolean isLogEnabled() {
        return debug;
    }

    public static void verbose(String msg) {
        if (verbose) Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void notice(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** An event line for the debug log: code 0 = done, a negative code = refused. */
    public static void logEvent(int code, String msg) {
        if (debug) Log.println(code < 0 ? Log.WARN : Log.INFO, TAG, "event " + code + ": " + msg);
    }
}
