package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;

import com.evvenia.gup.ui.MainGiantActivity;

public class GADCAssetsF2Str {

    /**
     * The text of an asset file (line breaks dropped), or "" when it cannot be read: the SDK's
     * MainGiantActivity.getAssetsFileString under the name the data SDK uses.
     */
    public static String getAssetsFileString(String name, Context context) {
        return MainGiantActivity.getAssetsFileString(name, context);
    }
}
