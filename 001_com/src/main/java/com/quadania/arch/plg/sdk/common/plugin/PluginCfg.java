/*
 * Wraps the preference helper with typed getters and setters for the plugin's URL, hash and
 * version numbers. Nothing is cached in this class, so every call reads or writes through the
 * helper directly.
 */
package com.quadania.arch.plg.sdk.common.plugin;

import android.content.Context;
import android.util.Log;

import com.quadania.arch.plg.common.utils.ZTPrefenceUtils;

public class PluginCfg {
    private static final String TAG = "subPlugin";
    private final ZTPrefenceUtils mSharePreUtils;

    private final String KEY_PLUGIN_URL = "plugin_url";
    /**
     * The same key EventUtil reads for its report's current version. No code in these files calls
     * its setter.
     */
    private final String KEY_CURRENT_VERSION = "plugin_current_version";
    /**
     * The latest version that finished downloading. PlgDownloadMgr sets it to the version code
     * after a successful download and resets it to 0 when no plugin version is set.
     */
    private final String KEY_LATEST_VERSION = "plugin_latest_version";
    private final String KEY_PLUGIN_VERSION_NAME = "plugin_version_name";
    /**
     * The version that the download manager names the file after and checks against zero.
     * Activation data writes it.
     */
    private final String KEY_PLUGIN_VERSION_CODE = "plugin_version_code";
    private final String KEY_PLUGIN_HASH = "plugin_hash";

    public PluginCfg(Context context) {
        mSharePreUtils = ZTPrefenceUtils.get(context);
    }

    public int getPlgVersion() {
        return mSharePreUtils.getInt(KEY_PLUGIN_VERSION_CODE);

    }

    public void setPlgVersion(int version) {
        mSharePreUtils.put(KEY_PLUGIN_VERSION_CODE, version);
    }

    public String getPlgUrl() {
        return mSharePreUtils.getString(KEY_PLUGIN_URL);

    }

    public void setPlgUrl(String url) {
        mSharePreUtils.put(KEY_PLUGIN_URL, url);

    }

    public int getPlgCurrentVersion() {
        return mSharePreUtils.getInt(KEY_CURRENT_VERSION);
    }

    public void setPlgCurrentVersion(int version) {
        mSharePreUtils.put(KEY_CURRENT_VERSION, version);

    }

    public String getPlgHash() {
        return mSharePreUtils.getString(KEY_PLUGIN_HASH);

    }

    public void setPlgHash(String hash) {
        mSharePreUtils.put(KEY_PLUGIN_HASH, hash);

    }

    public int getPlgLatestVersion() {
        return mSharePreUtils.getInt(KEY_LATEST_VERSION);

    }

    public void setPlgLatestVersion(int version) {
        mSharePreUtils.put(KEY_LATEST_VERSION, version);
        Log.e(TAG, "PluginCfg setLatestVersion ｜ i = " + version);

    }
}
