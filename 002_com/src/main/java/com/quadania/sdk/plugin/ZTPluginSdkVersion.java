/*
 * Singleton holding the default plugin settings read from the "ztsdk_config_plugin" properties
 * asset. initConfig must run before the getters return configured values; until then, or if the
 * asset cannot be read, the int fields stay 0 and the strings null. ZTPluginMgr calls initConfig
 * at the start of each loadPlugin, so the values are refreshed on every load.
 */
package com.quadania.sdk.plugin;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * 描述：宿主框架设定插件版本<br>
 */
public class ZTPluginSdkVersion {

    public static volatile ZTPluginSdkVersion instance = null;

    /**
     * Version of the bundled default plugin, from def_plugin_version_code; loadPlugin compares it
     * with the latest downloaded version.
     */
    public  int defPluginVersion;
    /**
     * Base file name of the bundled APK without the extension; the manager appends ".apk".
     */
    public  String defPluginName;
    public  String defBuild;
    public  String defGameId;
    /**
     * A value of 1 makes the plugin loader also search the host's native library directory.
     */
    public  int defSearchSoPath;

    public int getDefPlgVersion() {
        return defPluginVersion;
    }

    public String getDefPlgName() {
        return defPluginName;
    }

    public String getDefPlgGameId() {
        return defGameId;
    }

    public int getDefSearchSoPath() {
        return defSearchSoPath;
    }

    public static ZTPluginSdkVersion getInstance() {
        if(instance == null) {
            synchronized(ZTPluginSdkVersion.class) {
                if (instance == null) {
                    instance = new ZTPluginSdkVersion();
                }
            }
        }

        return instance;
    }


    public void initConfig(Context context) {
        Properties properties = null;
        try (InputStream in = context.getResources().getAssets().open("ztsdk_config_plugin")) {
            properties = new Properties();
            properties.load(in);
        } catch (Throwable e) {
            Log.e("pluHost","Failed to read properties",e);
            e.printStackTrace();
            properties = null;
        }
        // Returning here keeps whatever values an earlier call set.
        if (properties == null) {
            Log.e("pluHost", "ZTPluginSdkVersion  zt_multi_sdk config is null!");
            return;
        }
        try{
            defPluginName = properties.getProperty("def_plugin_name");
            defBuild = properties.getProperty("def_build");
            defGameId = properties.getProperty("def_gameId");
            String defPluginVersionStr = properties.getProperty("def_plugin_version_code");
            if (defPluginVersionStr == null) {
                defPluginVersionStr = "0";
            }
            // A missing key becomes 0; a non-numeric value throws, leaving the string fields
            // already updated and both numbers at their earlier values.
            defPluginVersion = Integer.parseInt(defPluginVersionStr);
            String searchSoPathStr = properties.getProperty("def_search_so_path");
            if (searchSoPathStr == null) {
                searchSoPathStr = "0";
            }
            // Parsed last, so a bad version string above also skips this field.
            defSearchSoPath = Integer.parseInt(searchSoPathStr);
            Log.d("pluHost","ZTPluginSdkVersion defPluginVersion: " + defPluginVersion + "," + "development: "
                    + defBuild + "," + "mDefSearchSoPath: " + defSearchSoPath);
        }catch (Throwable e){
            Log.e("pluHost","initConfig error ",e);
        }
    }
}
