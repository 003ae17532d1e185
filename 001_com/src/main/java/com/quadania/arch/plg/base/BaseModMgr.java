package com.quadania.arch.plg.base;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class BaseModMgr {

    protected String TAG= getClass().getSimpleName();
    protected WeakReference<Activity> activityWeakReference;
    protected  Context context;

    public  void init(Context context){
        // Only the first Activity is kept; later calls and non-Activity contexts are ignored,
        // leaving context null.
        if (context instanceof Activity && activityWeakReference == null) {
            activityWeakReference = new WeakReference<Activity>((Activity) context);
            this.context = context.getApplicationContext();
        }
    }

    public Activity isValid() {
       return activityWeakReference == null ? null : activityWeakReference.get();
    }

    public void exit() {
        // Does nothing without a live Activity; otherwise it finishes the Activity, then ends the
        // whole process.
        if (isValid() == null) {
            return;
        }
        isValid().finish();
        System.exit(0);
    }

}
