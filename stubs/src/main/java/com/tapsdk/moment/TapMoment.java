// Stand-in for the TapTap TDS SDK (no TapTap app or servers here).
package com.tapsdk.moment;

import android.app.Activity;

public class TapMoment {
    public static final int ORIENTATION_DEFAULT = -1;
    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int ORIENTATION_PORTRAIT = 1;

    public interface TapMomentCallback {
        void onCallback(int code, String msg);
    }

    public static void init(Activity activity, String clientId, boolean isCN) {
    }

    public static void setCallback(TapMomentCallback callback) {
    }

    public static void open(int orientation) {
    }
}
