/*
 * Hosts one plugin service at a time inside a real Service. onStartCommand reads the plugin class
 * name from the "service" extra and keeps the current plugin when its class name matches.
 * Otherwise it destroys that plugin, obtains a new IServiceInterface through
 * getClassLoader().getInterface, and returns the plugin's own start result. onDestroy tears the
 * plugin down, and startService redirects plugin service intents back to this class.
 */
package com.quadania.sdk.plugin;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.plugin.standard.IServiceInterface;

public class ProxyContainerService extends Service {


    public IServiceInterface pluginService;

    //--------------------------ServiceInterface生命周期--------------------------//

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("pluHost","ProxyContainerService onCreate: ");
    }

    @Override
    public ZTPluginClassLoader getClassLoader() {
        return null;
    }

    /**
     * 接受Service执行的时候流转过来的值
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       try {

            if(intent!=null) {
                Intent pluginIntent = intent;
                if (!TextUtils.isEmpty(intent.getStringExtra("service"))) {
                    Log.d("pluHost", "ProxyContainerService  onCreate: " + intent.getStringExtra("service"));
                    // Class names are compared exactly: two starts naming B reuse one instance,
                    // and a later start naming C destroys B and loads C.
                    if (pluginService == null || !pluginService.getClass().getName().equals(pluginIntent.getStringExtra("service"))) {
                        if (pluginService != null) {
                            pluginService.onDestroy();
                            pluginService = null;
                        }
                        // If the lookup throws, pluginService stays null because the old plugin
                        // was already cleared, and the catch below falls back to super.
                        pluginService = this.getClassLoader().getInterface(IServiceInterface.class,
                                pluginIntent.getStringExtra("service"));

                        pluginService.insertAppServiceContext(this);
                    }
                    return pluginService.onStartCommand(intent,flags,startId);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached for a null intent, an empty "service" extra, or any throwable, and the default
        // Service start result applies.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 必须复写的方法
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (pluginService != null) {
            pluginService.onDestroy();
            pluginService = null;
        }
        super.onDestroy();
    }

    @Override
    public ComponentName startService(Intent service) {
        // A null intent goes to super unchanged, without any extras being read.
        if (service ==null){
            return super.startService(service);
        }
        if (!TextUtils.isEmpty(service.getStringExtra("service"))) {
            service.setClass(this, ProxyContainerService.class);
        }
        return super.startService(service);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }
}
