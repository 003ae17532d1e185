package com.quadania.mobileappsdk.common;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.data.GADCApp;

/**
 * Reads an application meta-data value of the manifest as text (null when absent).
 */
public class ManifestMetaData {
    public static String getMetadata(Context context, String name) {
        return GADCApp.getMetadata(context, name);
    }
}
