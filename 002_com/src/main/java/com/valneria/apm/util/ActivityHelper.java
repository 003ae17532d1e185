package com.valneria.apm.util;

import android.app.Application;
import android.content.Intent;

import com.valneria.apm.portal.TApmAgent;

/** The game's main activity: the app's launcher activity, looked up once and kept in AppState. */
public class ActivityHelper {
    public static String getMainActivity() {
        if (AppState.mainActivityName == null) {
            Application app = TApmAgent.getApplication();
            Intent launch = app == null ? null : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch != null && launch.getComponent() != null) {
                AppState.mainActivityName = launch.getComponent().getClassName();
            }
        }
        return AppState.mainActivityName == null ? "" : AppState.mainActivityName;
    }
}
