/*
 * Subclass of ZTPluginActivity that repeats its resource and class-loader overrides with the same
 * ZTApplication.mPlugin sources, so these lookups behave as in the parent.
 */
package com.quadania.mobile.pluhost;

import android.content.res.Resources;

import com.quadania.sdk.plugin.ZTPluginClassLoader;
import com.quadania.ztgameframework.ZTApplication;

/**
 * 扩展插件框架中已有的插件activity的扩展
 */
public class ZTPluginExtendActivity extends ZTPluginActivity {
    @Override
    public Resources getResources() {
        return ZTApplication.mPlugin.mResource;
    }

    @Override
    public ZTPluginClassLoader getClassLoader() {
        return ZTApplication.mPlugin.mClassLoader;
    }
}
