package com.quadania.arch.plg.common.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the context's package (0 when absent).
 */
public class ZTResUtils {
    public static int getIdByName(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return getIdByName(name, "style", context);
    }
}
