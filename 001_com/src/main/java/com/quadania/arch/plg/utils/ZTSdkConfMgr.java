/*
 * Loads default plugin settings once from a properties file in the app's assets and exposes them
 * through a lazily created shared instance. initSdk must run before the getters; until then the
 * plugin name is null, the version is 0 and the build value is -1, so isDebug returns false. The
 * build value can also be replaced later through setmDefBuildName.
 */
package com.quadania.arch.plg.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ZTSdkConfMgr {
    private static final String TAG = "subPlugin";
    private static final String ZT_SDK_PLUGIN_KEY = "ztsdk_config_plugin";
    private static final String DEF_PLUGIN_NAME_KEY = "def_plugin_name";
    private static final String DEF_BUILD_NAME_KEY = "def_build";

    private static final String DEF_PLUGIN_VERSION_KEY = "def_plugin_version_code";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ZTSdkConfMgr mInstance;

    private int mDefPlgVersion;
    private String mDefPluginName;
    /**
     * -1 means the value was not read; isDebug is true only for 0.
     */
    private int mDefBuildName = -1;

    public static ZTSdkConfMgr getInstance() {
        if (mInstance == null) {
            synchronized (ZTSdkConfMgr.class) {
                if (mInstance == null) {
                    mInstance = new ZTSdkConfMgr();
                }
            }
        }

        return mInstance;
    }

    public void initSdk(Context context) {
        Properties prop = readProperties(context);
        if (prop == null) {
            Log.e(TAG, "ZTSdkConfMgr  zt_multi_sdk config is null!");
            return;
        }

        // Null when the key is absent from the file.
        mDefPluginName = prop.getProperty(DEF_PLUGIN_NAME_KEY);
        try{
            // A missing or non-numeric def_build throws here and is swallowed, which keeps the
            // previous value (-1 on the first call).
            mDefBuildName = Integer.parseInt(prop.getProperty(DEF_BUILD_NAME_KEY));
        }catch (Exception e){
            e.printStackTrace();
        }

        // An absent key falls back to "0"; a value that is present but not numeric is not caught
        // and throws NumberFormatException out of initSdk.
        mDefPlgVersion = Integer.parseInt((prop.getProperty(DEF_PLUGIN_VERSION_KEY) == null)
                ? "0" : prop.getProperty(DEF_PLUGIN_VERSION_KEY));

        Log.d(TAG, "ZTSdkConfMgr DefaultPluginVersion: " + mDefPlgVersion + ",mDefaultBuildName: " + mDefBuildName);
    }

    /**
     * Returns null only if the asset cannot be opened; if loading fails partway, it returns the
     * Properties object holding the entries read before the error.
     */
    private Properties readProperties(Context context) {
        Properties prop = null;
        InputStream input = null;
        try {
            input = context.getResources().getAssets().open(ZT_SDK_PLUGIN_KEY);
            prop = new Properties();
            prop.load(input);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // input is null when open itself threw, so only a stream that was actually opened gets
            // closed.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return prop;
    }

    public int getmDefPluginVersion() {
        return mDefPlgVersion;
    }

    public String getDefPlugin(){
        return mDefPluginName;
    }

    public boolean isDebug(){
        return mDefBuildName == 0;
    }

    public int getmDefBuildName() {
        return mDefBuildName;
    }

    public void setmDefBuildName(int mDefBuildName) {
        this.mDefBuildName = mDefBuildName;
    }

}
