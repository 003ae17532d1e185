package com.valneria.apm.apm;

/**
 * Callbacks fanned out by ActivityLifecycleListener. onPaused fires when the main activity
 * pauses.
 */
public interface LifecycleListener {
    void onPaused();
    void onResumed();
    void onDestroy();
}
