package com.quadania.mobile.standardgasdk;

import android.content.Intent;
import android.content.res.Resources;

import com.quadania.mobile.pluhost.ZTPlgActivityHandler;
import com.quadania.sdk.plugin.ZTPluginEntity;
import com.quadania.ztgameframework.ZTApplication;

/**
 * Shared (parent-first) base of the plugin entry: routes a screen's launches, resources and class
 * loader to the plugin the host loaded; with no plugin loaded each call leaves the given value.
 */
public class BasePlgModel {

    /**
     * Points an intent for a plugin screen (a BaseActivity) at the host proxy activity.
     */
    public void startActivity(Intent intent) {
        ZTPluginEntity plugin = ZTApplication.mPlugin;
        if (plugin != null && ZTApplication.getInstance() != null) {
            ZTPlgActivityHandler.getInstance().handlerActivityIntent(ZTApplication.getInstance(), intent, plugin.getClassLoader());
        }
    }

    public Resources getResources(Resources resources) {
        ZTPluginEntity plugin = ZTApplication.mPlugin;
        return plugin != null && plugin.getResource() != null ? plugin.getResource() : resources;
    }

    public ClassLoader getClassLoader(ClassLoader classLoader) {
        ZTPluginEntity plugin = ZTApplication.mPlugin;
        return plugin != null && plugin.getClassLoader() != null ? plugin.getClassLoader() : classLoader;
    }
}
