package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads an application meta-data value of the manifest as text (null when absent).
 */
public class ManifestMetaData {
    public static String getMetadata(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(name)) return null;
            return String.valueOf(info.metaData.get(name));
        } catch (Throwable e) {
            return null;
        }
    }
}
