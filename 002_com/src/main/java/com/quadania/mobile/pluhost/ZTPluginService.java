/*
 * Service counterpart of ZTPluginActivity: resources and the class loader come from
 * ZTApplication.mPlugin, which must be loaded before either is asked for.
 */
package com.quadania.mobile.pluhost;

import android.content.res.Resources;

import com.quadania.sdk.plugin.ProxyContainerService;
import com.quadania.sdk.plugin.ZTPluginClassLoader;
import com.quadania.ztgameframework.ZTApplication;

public class ZTPluginService extends ProxyContainerService {
	@Override
	public Resources getResources() {
		return ZTApplication.mPlugin.mResource;
	}

	@Override
	public ZTPluginClassLoader getClassLoader() {
		return ZTApplication.mPlugin.mClassLoader;
	}
}
