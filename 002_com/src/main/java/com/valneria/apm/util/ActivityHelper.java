package com.valneria.apm.util;

/** The game's main activity, as ContextInitHelper found it before the kits started ("" when none). */
public class ActivityHelper {
    public static String getMainActivity() {
        return AppState.mainActivityName == null ? "" : AppState.mainActivityName;
    }
}
