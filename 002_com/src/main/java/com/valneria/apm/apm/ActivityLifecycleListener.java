/*
 * Forwards each activity lifecycle event to native code as a numbered status (1 created, 2
 * started, 3 resumed, 4 paused, 5 destroyed, 6 stopped), together with the activity's class name.
 * It also fans resume, pause and destroy out to the LifecycleListener list that
 * LifecycleManager.init stores. Resume and pause reach the listeners only for the activity whose
 * name equals AppState.mainActivityName, while destroy reaches them for every activity. The
 * LifecycleManager.foreground flag is written here: true after a resume, false after a pause.
 */
package com.valneria.apm.apm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valneria.apm.util.ApmLogger;
import com.valneria.apm.util.AppState;
import com.valneria.apm.util.Pair;
import com.valneria.apm.jni.TApmNativeHelper;

final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        String activityName = LifecycleManager.getActivityName(activity);
        ApmLogger.debug("=========" + "created: " + activityName);
        TApmNativeHelper.postFbStatus(1, "created", activityName);
        ApmLogger.debug("=========" + "created processed");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String activityName = LifecycleManager.getActivityName(activity);
        ApmLogger.debug("=========" + "destroyed=========: " + activityName);
        TApmNativeHelper.postFbStatus(5, "destroyed", activityName);
        ApmLogger.debug("=========" + "destroyed processed=========");
        // An exception thrown by any onDestroy ends the loop for the remaining listeners and is
        // only logged. The pause and resume handlers have no such guard, so an exception there
        // leaves the callback.
        try {
            // The lock is the list object itself, which the pause and resume handlers also hold,
            // so the three fan-outs never interleave with each other.
            synchronized (LifecycleManager.listeners) {
                if (LifecycleManager.listeners != null) {
                    for (LifecycleListener lifecycleListener : LifecycleManager.listeners) {
                        lifecycleListener.onDestroy();
                    }
                }
            }
        } catch (Exception e) {
            ApmLogger.warn("ActivityLifecycleCallbacks:onActivityDestroyed exception: " + e.getMessage());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = LifecycleManager.getActivityName(activity);
        ApmLogger.debug("=========" + "paused: " + activityName);
        TApmNativeHelper.postFbStatus(4, "paused", activityName);
        synchronized (LifecycleManager.listeners) {
            if (LifecycleManager.listeners != null) {
                // A name comparison decides the fan-out: pausing any activity other than the main
                // one still posts status 4 to native code but calls no listener.
                if(activityName.equals(AppState.mainActivityName)) {
                    for (LifecycleListener lifecycleListener : LifecycleManager.listeners) {
                        lifecycleListener.onPaused();
                    }
                }
            }
        }
        ApmLogger.debug("=========" + "paused processed");
        // The flag is set only after the listeners have run, so inside onPaused it still holds its
        // previous value.
        LifecycleManager.foreground = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String activityName = LifecycleManager.getActivityName(activity);
        ApmLogger.debug("=========" + "resumed: " + activityName);
        TApmNativeHelper.postFbStatus(3, "resumed", activityName);
        // Every resume, not just the main activity's, also posts the network state pair (an int
        // and a boolean) read through this activity.
        Pair<Integer, Boolean> state = NetworkStateHelper.getNetworkState(activity);
        TApmNativeHelper.postNetworkState(state.getFirst().intValue(), state.getSecond().booleanValue());
        synchronized (LifecycleManager.listeners) {
            if (LifecycleManager.listeners != null) {
                if(activityName.equals(AppState.mainActivityName)){
                    for (LifecycleListener lifecycleListener : LifecycleManager.listeners) {
                        lifecycleListener.onResumed();
                    }
                }
            }
        }
        ApmLogger.debug("=========" + "resumed processed");
        // As with pause, the flag is written after the listeners have run, so onResumed still sees
        // the old value.
        LifecycleManager.foreground = true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String activityName = LifecycleManager.getActivityName(activity);
        ApmLogger.debug("=========" + "started: " + activityName);
        TApmNativeHelper.postFbStatus(2, "started", activityName);
        ApmLogger.debug("=========" + "started processed");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityName = LifecycleManager.getActivityName(activity);
        ApmLogger.debug("=========" + "Stopped: " + activityName);
        TApmNativeHelper.postFbStatus(6, "stopped", activityName);
        ApmLogger.debug("=========" + "Stopped processed");
    }
}
