/*
 * Static helpers shared across the SDK: a digest-to-hex routine that falls back to returning its
 * input, UI helpers that post an alert dialog or a toast to an activity's UI thread, and a logging
 * wrapper. Each UI helper drops the request with a warning when the activity is null. Otherwise it
 * defers all widget work to runOnUiThread, so callers on any thread can use it. The log methods
 * ask the IZTLibBase singleton for a debug flag before writing to logcat, and all of them except
 * out also pass the same text to writeLog. Every log method catches its own exceptions, so logging
 * never throws to the caller.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 公用功能函数类.
 */
public class ZTGiantCommonUtils {

    /**
     * Public, static and not final, so any code can reassign this tag.
     */
    static public String TAG = ZTGiantCommonUtils.class.getSimpleName();

    /**
     * A null str is not caught: getBytes throws NullPointerException out of the method, because
     * only the three listed exception types are handled.
     */
    public static String getMD5Str(String str) {
        String result;
        MessageDigest messageDigest = null;
        // Setting result to the input first means that if getInstance throws, messageDigest stays
        // null and the caller gets the original text back rather than null.
        result = str;
        try {
            messageDigest = MessageDigest.getInstance("");
            // reset clears any earlier state, so the digest covers exactly the bytes of this
            // string.
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If getInstance succeeded but a later step threw, the digest object still exists and
        // digest() is taken over whatever was fed before the failure.
        if (null != messageDigest) {
            byte[] byteArray = messageDigest.digest();
            if (null != byteArray) {
                // Create Hex String
                StringBuilder hexString = new StringBuilder();

                // Masking with 0xFF turns a signed byte into its unsigned value before formatting,
                // so byte -1 is passed as 255 rather than -1.
                for (byte value : byteArray) {
                    hexString.append(String.format("", value & 0xFF));
                }
                result = hexString.toString();
            }
        }

        return result;
    }

    /**
     * Builds and shows the dialog inside the runnable, so the builder is only touched on the UI
     * thread even when this is called from a worker thread; title and content are captured as
     * final locals for that reason.
     */
    public static void showDialogAlert(final Activity activity, final String title, final String content) {
        if (activity == null) {
            Log.w("exception", "activity is null " + "线程id：" + Thread.currentThread().getId());
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                dlg.setTitle(title);
                dlg.setMessage(content);
                // The listener body is empty; pressing OK closes the dialog through the default
                // button behaviour, and nothing else happens.
                dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // With cancel turned off, the back key and taps outside the dialog do not close
                // it, so the OK button is the only way out.
                dlg.setCancelable(false);
                dlg.create();
                dlg.show();
            }
        });
    }

    /**
     * Toast
     */
    public static class ZTToast {
        /**
         * show toast with TOAST_LENGTH_LONG.
         * @param activity activity to show the toast on.
         * @param message message to show.
         */
        public static void showLong(final Activity activity, final String message) {
            if (activity == null) {
                Log.w("exception", "activity is null " + "线程id：" + Thread.currentThread().getId());
                return;
            }
            // Posting through runOnUiThread lets showLong be called from background threads; the
            // runnable captures activity and message.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(activity, message, Toast.LENGTH_LONG);
                }
            });
        }

        /**
         * show toast with TOAST_LENGTH_SHORT.
         * @param activity activity to show the toast on.
         * @param message message to show.
         */
        public static void showShort(final Activity activity, final String message) {
            if (activity == null) {
                Log.w("exception", "activity is null " + "线程id：" + Thread.currentThread().getId());
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Differs from showLong only in the duration constant passed to ToastUtils.
                    ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Each method joins tag, message and the current thread id into one line. The logcat level is
     * the only difference between d, i and e; note that d writes at warning level, not debug
     * level.
     */
    static public class ZTLog{
        public static void d(String tag, String message) {
            try {
                // A null singleton skips the logcat write, but writeLog on the next line still
                // runs.
                if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getDebugMode()) {
                    Log.w("giant", tag + "" + message + "" + Thread.currentThread().getId());
                }
                writeLog(tag + "" + message + "" + Thread.currentThread().getId());
            } catch(Exception e) {
                Log.w("exception", message + "" + Thread.currentThread().getId());
                e.printStackTrace();
            }
        }
        /**
         * The tag-less overload puts only the message and the thread id in the line.
         */
        public static void d(String message) {
            try {
                if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getDebugMode()) {
                    Log.w("giant", message + "" + Thread.currentThread().getId());
                }
                writeLog(message + "" + Thread.currentThread().getId());
            } catch(Exception e) {
                Log.w("exception", message + "" + Thread.currentThread().getId());
                e.printStackTrace();
            }
        }

        public static void i(String tag, String message) {
            try {
                if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getDebugMode()) {
                    Log.i("giant", tag + "" + message + "" + Thread.currentThread().getId());
                }
                writeLog(tag + "" + message + "" + Thread.currentThread().getId());
            } catch(Exception e) {
                Log.w("exception", message + "" + Thread.currentThread().getId());
                e.printStackTrace();
            }
        }

        public static void e(String tag, String message) {
            try {
                if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getDebugMode()) {
                    Log.e("giant", tag + "" + message + "" + Thread.currentThread().getId());
                }
                writeLog(tag + "" + message + "" + Thread.currentThread().getId());
            } catch(Exception e) {
                Log.w("exception", message + "" + Thread.currentThread().getId());
                e.printStackTrace();
            }
        }

        /**
         * out is gated by getDebugModeGame instead of getDebugMode, writes at debug level, and
         * never calls writeLog.
         */
        public static void out(String tag, String message) {
            try {
                if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getDebugModeGame()) {
                    Log.d("giant", tag + "" + message + "" + Thread.currentThread().getId());
                }
            } catch(Exception e) {
                Log.w("exception", message + "" + Thread.currentThread().getId());
                e.printStackTrace();
            }
        }

        /**
         * Receives every line from d, i and e, but its body is empty, so nothing is persisted.
         */
        private static void writeLog(String message) {
        }
    }
}
