package com.quadania.mobileappsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.ArrayList;
import java.util.List;

/** Activity stack helpers over the activities Utils tracks. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    private static List<Activity> stack() {
        Utils.getApp();
        synchronized (Utils.ACTIVITIES) {
            return new ArrayList<>(Utils.ACTIVITIES);
        }
    }

    /** The last created/resumed live activity; the SDK's game activity when none is tracked yet. */
    public static Activity getTopActivity() {
        List<Activity> list = stack();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).isFinishing()) {
                return list.get(i);
            }
        }
        return IZTLibBase.getInstance() == null ? null : IZTLibBase.getInstance().getActivity();
    }

    public static boolean isActivityExistsInStack(Class<?> clz) {
        for (Activity a : stack()) {
            if (a.getClass().equals(clz)) {
                return true;
            }
        }
        return false;
    }

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /** Finishes every tracked activity of this class. */
    public static void finishActivity(Class<?> clz) {
        for (Activity a : stack()) {
            if (a.getClass().equals(clz)) {
                a.finish();
            }
        }
    }

    /** Landscape (sensor) or portrait; API 26 rejects a fixed orientation for translucent activities, so it is left alone there. */
    public static void setRequestedOrientation(Context context, boolean isLandscape) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT == 26) {
            return;
        }
        ((Activity) context).setRequestedOrientation(isLandscape
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
