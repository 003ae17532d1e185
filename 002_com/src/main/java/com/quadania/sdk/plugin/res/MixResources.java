package com.quadania.sdk.plugin.res;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

/**
 * Host resources that look in the plugin first: ids the plugin defines are served from the
 * plugin's Resources, everything else from the host.
 */
public class MixResources extends Resources {
    private final Resources mPlugin;
    private final String mPluginPackage;
    /** The plugin's resources last loaded: the SDK asks them by name without holding this object. */
    private static MixResources sLoaded;

    public MixResources(Resources plugin, Context host, String apkPath) {
        super(host.getAssets(), host.getResources().getDisplayMetrics(), host.getResources().getConfiguration());
        mPlugin = plugin;
        PackageInfo info = host.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        mPluginPackage = info == null ? null : info.packageName;
        sLoaded = this;
    }

    /**
     * Id of a resource in the plugin, or -1 when the plugin has none of that name and type.
     */
    public static int getIdentifierFromPlugin(String name, String type) {
        MixResources res = sLoaded;
        int id = res == null || res.mPluginPackage == null ? 0 : res.mPlugin.getIdentifier(name, type, res.mPluginPackage);
        return id == 0 ? -1 : id;
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        int id = getIdentifierFromPlugin(name, defType);
        return id != -1 ? id : super.getIdentifier(name, defType, defPackage);
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        try {
            return mPlugin.getText(id);
        } catch (NotFoundException e) {
            return super.getText(id);
        }
    }

    @Override
    public XmlResourceParser getLayout(int id) throws NotFoundException {
        try {
            return mPlugin.getLayout(id);
        } catch (NotFoundException e) {
            return super.getLayout(id);
        }
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        try {
            return mPlugin.getDrawable(id, theme);
        } catch (NotFoundException e) {
            return super.getDrawable(id, theme);
        }
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        try {
            return mPlugin.getColor(id, theme);
        } catch (NotFoundException e) {
            return super.getColor(id, theme);
        }
    }
}
