package com.valneria.apm.init;

import android.content.Context;
import android.content.Intent;

import com.valneria.apm.util.AppState;

/** Before the kits start: the game's main (launcher) activity from the context the game passed in. */
public class ContextInitHelper {

    public void initialize(Context context) {
        if (AppState.mainActivityName != null) return;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            AppState.mainActivityName = launch.getComponent().getClassName();
        }
    }
}
