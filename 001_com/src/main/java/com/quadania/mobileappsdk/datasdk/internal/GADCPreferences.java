package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;

import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * Values the data SDK keeps between runs (its own preferences file), plus access to the SDK's
 * shared preferences and user info.
 */
public class GADCPreferences {

    private static final String PREFS_NAME = "giantdc_config";

    public static String getGADCSharedPrefs(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setGADCSharedPrefs(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getAppUnidInternal(Context context) {
        return getGADCSharedPrefs(context, "_giantdcconfigappunid_");
    }

    public static void saveAppUnidInternal(Context context, String value) {
        setGADCSharedPrefs(context, "_giantdcconfigappunid_", value);
    }

    public static String getConfigGAIDInternal(Context context) {
        return getGADCSharedPrefs(context, "_giantdcconfiggaid_");
    }

    public static void saveConfigGAIDInternal(Context context, String value) {
        setGADCSharedPrefs(context, "_giantdcconfiggaid_", value);
    }

    public static String getConfigMacInternal(Context context) {
        return getGADCSharedPrefs(context, "_giantdcconfigmac_");
    }

    public static void saveConfigMacInternal(Context context, String value) {
        setGADCSharedPrefs(context, "_giantdcconfigmac_", value);
    }

    public static String getOAId(Context context) {
        return getGADCSharedPrefs(context, "_giantdcconfigoaid_");
    }

    public static void saveOAId(Context context, String value) {
        setGADCSharedPrefs(context, "_giantdcconfigoaid_", value);
    }

    public static String getAppId(Context context) {
        return getGADCSharedPrefs(context, "_giantdcconfigappid_");
    }

    public static void saveAppId(Context context, String value) {
        setGADCSharedPrefs(context, "_giantdcconfigappid_", value);
    }

    public static String getAdId(Context context) {
        return getGADCSharedPrefs(context, "_giantdcconfigadid_");
    }

    public static void saveAdId(Context context, String value) {
        setGADCSharedPrefs(context, "_giantdcconfigadid_", value);
    }

    public static String getChannelId(Context context) {
        return getGADCSharedPrefs(context, "_giantdcconfigchannelid_");
    }

    public static void saveChannelId(Context context, String value) {
        setGADCSharedPrefs(context, "_giantdcconfigchannelid_", value);
    }

    public static String getChannelJson(Context context) {
        return getGADCSharedPrefs(context, "_giantdcconfigchanneljson_");
    }

    public static void saveChannelJson(Context context, String json) {
        setGADCSharedPrefs(context, "_giantdcconfigchanneljson_", json);
    }

    public static String getZTSharedPrefs(Context context, String key) {
        return ZTSharedPrefs.getString(context, key);
    }

    public static void setZTSharedPrefs(Context context, String key, String value) {
        ZTSharedPrefs.putPair(context, key, value);
    }

    /**
     * A value of the SDK's user info, or "" when it is not available.
     */
    public static String getUserInfo(String key) {
        try {
            return IZTLibBase.getUserInfo().get(key);
        } catch (Throwable e) {
            return "";
        }
    }
}
