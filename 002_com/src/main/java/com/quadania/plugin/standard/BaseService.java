/*
 * Default plugin service: insertAppServiceContext stores the real Service, which
 * ProxyContainerService passes in, and getContext returns it, or null before that call. The
 * lifecycle methods do nothing and return fixed values.
 */
package com.quadania.plugin.standard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;

public class BaseService implements IServiceInterface {

    private Service mService;


    @Override
    public void insertAppServiceContext(Service service) {
        this.mService = service;
    }


    @Override
    public void onCreate() {


    }

    public Context getContext() {
        return mService;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // ProxyContainerService returns this value as its own start result; 0 equals
        // Service.START_STICKY_COMPATIBILITY.
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    @Override
    public void unbindService(ServiceConnection connection) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }


    @Override
    public void onDestroy() {
    }
}
