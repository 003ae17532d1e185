/*
 * Contract that ProxyContainerService drives for a plugin service: it calls
 * insertAppServiceContext right after loading, returns onStartCommand's result as its own, and
 * calls onDestroy when it replaces the plugin or stops.
 */
package com.quadania.plugin.standard;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;

public interface IServiceInterface {
    void insertAppServiceContext(Service service);
    void onCreate();
    int onStartCommand(Intent intent, int flags, int startId);
    IBinder onBind(Intent intent);
    boolean onUnbind(Intent intent);
    void unbindService(ServiceConnection connection);
    void onConfigurationChanged(Configuration configuration);
    void onDestroy();
}
