package com.valneria.apm.util;

/** Process-wide app state of the APM: the class name of the game's main (launcher) activity once known. */
public class AppState {
    public static volatile String mainActivityName;
}
