package com.quadania.arch.plg.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugin settings shared with the host loader (preferences file zt_plugin_cfg).
 */
public class ZTPrefenceUtils {
    private static final String PREFS_NAME = "zt_plugin_cfg";
    private final SharedPreferences mPrefs;

    private ZTPrefenceUtils(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ZTPrefenceUtils get(Context context) {
        return new ZTPrefenceUtils(context);
    }

    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public long getLong(String key) {
        return mPrefs.getLong(key, 0L);
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void put(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public void put(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }
}
