// Stand-in for the TapTap TDS SDK (no TapTap app or servers here).
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tds.common.entities.TapConfig;

public class TapBootstrap {
    public static void init(Activity activity, TapConfig config) {
    }
}
