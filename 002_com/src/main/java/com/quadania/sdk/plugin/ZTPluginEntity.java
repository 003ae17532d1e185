/*
 * Holds the result of loading one plugin: its APK path, the class loader built over it, and the
 * merged Resources, which stay null if resource setup failed.
 */
package com.quadania.sdk.plugin;

import android.content.res.Resources;

public class ZTPluginEntity {

    public ZTPluginClassLoader mClassLoader;
    public String mPath;
    public Resources mResource;

    /**
     * Returned as a plain ClassLoader; the field keeps the concrete ZTPluginClassLoader type.
     */
    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    public String getPluginPath() {
        return mPath;
    }

    public Resources getResource() {
        return mResource;
    }

    public void setClassLoader(ZTPluginClassLoader classLoader) {
        mClassLoader = classLoader;
    }

    public void setPluginPath(String path) {
        mPath = path;
    }

    public void setResources(Resources res) {
        mResource = res;
    }
}
