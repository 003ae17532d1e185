/*
 * Tracks whether the app has any started activity by registering one lifecycle callback on the
 * Application and counting starts and stops. It also forwards each lifecycle event to listeners
 * added through registerListener. init must run first with an Application context; otherwise the
 * callback is never registered and every listener registration is refused. The app counts as in
 * the foreground when the count steps from 0 to 1 and as in the background when it drops back to
 * 0, so listeners get onForeground and onBackground once per change. Listener and activity lists
 * are copy-on-write, so a list can change while a loop walks it without breaking the loop.
 */
package com.quadania.arch.plg.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZTAcLifeCycleUtils {
    private static  final ZTAcLifeCycleUtils mInstance = new ZTAcLifeCycleUtils();
    private static final String TAG = "subPlugin";
    /**
     * Holds each activity from onActivityCreated until onActivityDestroyed.
     */
    private final CopyOnWriteArrayList<Activity> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
    private Context application;

    /**
     * Listeners told of every lifecycle event; copy-on-write lets a listener unregister during
     * dispatch without breaking the loop.
     */
    private List<AppCallback> mAppCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Started activities minus stopped ones; read by isForeground and never allowed below zero.
     */
    private int appCount = 0;

    public static ZTAcLifeCycleUtils getInstance(){
        return mInstance;
    }

    /**
     * Supplies empty foreground and background bodies so the internal callback only overrides the
     * lifecycle methods it needs.
     */
    public static class InnerAppAdapter extends AppCallback{

        @Override
        public void onForeground() {

        }

        @Override
        public void onBackground() {

        }
    }

    /**
     * Stores any non-null context, but registers for lifecycle events only when it is an
     * Application; a plain context leaves appCount at zero and makes registerListener refuse every
     * listener.
     */
    public void init(Context context){
        if (context != null) {
            this.application = context;
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(callBack);
            }
        }
    }

    public boolean isForeground() {
        Log.i(TAG, "appCount:" + appCount);
        return appCount > 0;
    }

    /**
     * The single callback registered with the Application; it updates the shared count and
     * activity list and forwards each event to every listener.
     */
    private final AppCallback callBack = new InnerAppAdapter() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            super.onActivityCreated(activity, savedInstanceState);
            copyOnWriteArrayList.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            super.onActivityStarted(activity);
            // Listeners see onActivityStarted before appCount changes, so isForeground called
            // during that event still reports the previous state.
            for (AppCallback appCallback : mAppCallbacks) {
                Log.d(TAG, "onActivityStarted: activity ->" + activity);
                appCallback.onActivityStarted(activity);
            }

            // Example: starting A moves the count from 0 to 1 and fires onForeground; starting B
            // over it moves it from 1 to 2 and fires nothing.
            appCount++;
            Log.i(TAG, "appCount:" + appCount);

            // only the first started activity brings the app to the foreground
            if (appCount != 1) {
                return;
            }
            Log.i(TAG, "onForeground");
            for (AppCallback listener : mAppCallbacks) {
                listener.onForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            for (AppCallback appCallback : mAppCallbacks) {
                appCallback.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            for (AppCallback appCallback : mAppCallbacks) {
                appCallback.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            super.onActivityStopped(activity);
            for (AppCallback appCallback : mAppCallbacks) {
                appCallback.onActivityStopped(activity);
            }

            // Clamping covers a stop with no matching start, such as an activity started before
            // init registered the callback; the count stays at 0 instead of going negative.
            appCount--;
            if (appCount < 0) {
                appCount = 0;
            }
            Log.i(TAG, "appCount:" + appCount);

            // Example: stopping A while B is still started moves the count from 2 to 1 with no
            // callback; the last stop moves it from 1 to 0 and fires onBackground once.
            if (appCount == 0) {
                Log.i(TAG, "onBackground");
                for (AppCallback appCallback : mAppCallbacks) {
                    appCallback.onBackground();
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            for (AppCallback appCallback : mAppCallbacks) {
                appCallback.onActivityDestroyed(activity);
            }
            // Removal happens after listeners are notified, so the activity is still in the list
            // during their onActivityDestroyed.
            copyOnWriteArrayList.remove(activity);
        }
    };

    /**
     * Adds the listener only after init received an Application; otherwise logs and drops it.
     * Duplicates are not checked, so a listener added twice is called twice per event.
     */
    public void registerListener(AppCallback appCallback) {
        if (this.application == null || !(this.application instanceof Application)) {
            Log.e(TAG, "registerListener: application --> " + this.application);
            return;
        }

        mAppCallbacks.add(appCallback);
    }
    /**
     * Each call removes one occurrence of the listener, under the same Application check as
     * registerListener.
     */
    public void unregisterListener(AppCallback appCallback) {
        if (this.application == null || !(this.application instanceof Application)) {
            Log.e(TAG, "unregisterListener: application -->"  +  this.application);
            return;
        }

        mAppCallbacks.remove(appCallback);
    }

    /**
     * Listeners extend this to get the lifecycle methods inherited from ZTActAdapter plus the two
     * foreground and background callbacks.
     */
    public abstract static class AppCallback extends ZTActAdapter {

        public abstract void onForeground();

        public abstract void onBackground();
    }

    public void equalsActivity(Activity activity, Class<?> classZ){
        TextUtils.equals(activity.getClass().getSimpleName(), classZ.getSimpleName());
    }
}
