package com.quadania.sdk.plugin.res;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The plugin apk's own Resources: an AssetManager over the apk with the host's metrics and
 * configuration.
 */
public class HostResources {
    private final Context mHost;
    private final String mApkPath;

    public HostResources(Context host, String apkPath) {
        mHost = host;
        mApkPath = apkPath;
    }

    public Resources get() throws Exception {
        AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, mApkPath);
        Resources host = mHost.getResources();
        return new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
    }
}
