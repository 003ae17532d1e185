package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/** Non-web links (app schemes, intent: URIs) that the web pages hand to other apps. */
public final class SchemeUtil {
    private SchemeUtil() {
    }

    /** True when some installed activity answers the link, opened as the callers open it. */
    public static boolean isValidForScheme(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        } catch (Throwable e) {
            return false;
        }
    }

    /** The link's query parameters (decoded) as strings. */
    public static Bundle parseScheme(String url) {
        Bundle bundle = new Bundle();
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                bundle.putString(name, uri.getQueryParameter(name));
            }
        }
        return bundle;
    }
}
