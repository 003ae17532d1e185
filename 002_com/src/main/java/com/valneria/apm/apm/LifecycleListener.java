package com.valneria.apm.apm;

/**
 * Callbacks fanned out by ActivityLifecycleListener. onForeground fires when the main activity
 * pauses.
 */
public interface LifecycleListener {
    void onForeground();
    void onResumed();
    void onDestroy();
}
