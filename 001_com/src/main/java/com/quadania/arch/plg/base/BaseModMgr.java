package com.quadania.arch.plg.base;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class BaseModMgr {

    protected String TAG= getClass().getSimpleName();
    protected WeakReference<Activity> activityWeakReference;
    protected  Context context;

    public  void init(Context context){
        // Only one live Activity is kept; calls while it is held and not destroyed are ignored, and
        // so are non-Activity contexts, leaving context null when no Activity came first.
        if (context instanceof Activity && (getActivity() == null || getActivity().isDestroyed())) {
            activityWeakReference = new WeakReference<Activity>((Activity) context);
            this.context = context.getApplicationContext();
        }
    }

    public Activity getActivity() {
       return activityWeakReference == null ? null : activityWeakReference.get();
    }

    public void exit() {
        // Does nothing without a live Activity; otherwise it finishes the Activity, then ends the
        // whole process.
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
        System.exit(0);
    }

}
