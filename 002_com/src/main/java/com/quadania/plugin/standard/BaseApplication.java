/*
 * Default plugin application object: insertAppContext stores the host's Application and
 * getApplicationContext returns it, so that call yields null until the host has inserted one.
 * onCreate does nothing, and attachBaseContext only logs the context it receives.
 */
package com.quadania.plugin.standard;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class BaseApplication implements IApplicationInterface {


    private static final String TAG = "BaseApplication";
    private Application mApplication;

    @Override
    public void onCreate() {
    }


    @Override
    public void attachBaseContext(Context baseContext){
        Log.d(TAG, "AttachBaseContext called    with context: " + baseContext);

    }

    //--------------------------HOST与容器交互过程--------------------------//

    /**
     * 将context 插进去
     */
    @Override
    public void insertAppContext(Application application) {
        this.mApplication = application;
    }

    /**
     * 上下文
     */
    @Override
    public Context getApplicationContext() {
        return mApplication;
    }
}
