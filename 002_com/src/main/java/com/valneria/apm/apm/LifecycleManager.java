/*
 * Registers ActivityLifecycleListener with the Application and holds the state it shares: the
 * listener list it fans out to and the foreground flag it writes. init must run before any
 * lifecycle event reaches the listeners.
 */
package com.valneria.apm.apm;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.valneria.apm.util.ApmLogger;

import java.util.List;

public class LifecycleManager {

    /**
     * Starts true and is then written by ActivityLifecycleListener on each resume and pause.
     */
    public static volatile boolean foreground = true;

    /**
     * Assigned by init. The fan-out loops in ActivityLifecycleListener both iterate over and lock
     * on this list object.
     */
    static List<LifecycleListener> listeners;


    private static Application.ActivityLifecycleCallbacks callbacks;

    /**
     * The listener list is stored first, so it is kept even when registration stops below API 14
     * or when no Application is found.
     */
    public static synchronized void init(Context context, List<LifecycleListener> listenerList) {
        listeners = listenerList;

        if (Build.VERSION.SDK_INT < 14) {
            return;
        }

        Application app = null;
        if (context.getApplicationContext() instanceof Application) {
            ApmLogger.debug("Get ApplicationContext");
            app = (Application) context.getApplicationContext();
        }

        if (app == null) {
            ApmLogger.error("Get ApplicationContext error, lifecycle register failed");
            return;
        } else {
            // The callback object is created once and kept in a static field, so a later init
            // unregisters that same object. Unregistering before registering leaves a single
            // registration even when init is called repeatedly.
            if (callbacks == null) {
                callbacks = new ActivityLifecycleListener();
            }

            try {
                app.unregisterActivityLifecycleCallbacks(callbacks);
                app.registerActivityLifecycleCallbacks(callbacks);
            } catch (Exception e) {
                ApmLogger.error("register lifecycle error: " + e.getMessage());
            }
        }
    }

    /**
     * Returns the component's class name, or "NULL" when the activity has no component name.
     */
    static String getActivityName(Activity activity) {
        ComponentName componentName = activity.getComponentName();
        return componentName != null ? componentName.getClassName() : "NULL";
    }
}
