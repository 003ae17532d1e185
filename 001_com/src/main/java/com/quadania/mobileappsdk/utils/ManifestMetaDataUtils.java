package com.quadania.mobileappsdk.utils;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.data.GADCApp;

public final class ManifestMetaDataUtils {
    private ManifestMetaDataUtils() {
    }

    /** The application's manifest meta-data value for key, null when absent. */
    public static String getMetadata(Context context, String key) {
        return GADCApp.getMetadata(context, key);
    }
}
