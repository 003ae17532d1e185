/*
 * Decides from the stored plugin settings whether to fetch a plugin file, and runs the download.
 * With a positive version code, it resolves the private "sdk_sub" directory and starts a
 * DownloadTask for "zt_plg_<version>.apk" using the stored URL and hash. On success it records
 * that version as the latest and sends a report; on failure it reports the message and code. With
 * no positive version, it records a rollback and resets the latest version to 0.
 */
package com.quadania.arch.plg.sdk.common.plugin.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadania.arch.plg.common.utils.LogUtil;
import com.quadania.arch.plg.sdk.common.EventUtil;
import com.quadania.arch.plg.sdk.common.plugin.PluginCfg;

import java.io.File;

/**
 * 插件文件下载
 */
public class PlgDownloadMgr {
    private static final String TAG = "subPlugin";
    /**
     * Suffix of the file name built in downloadPlugin.
     */
    private static final String SUB_PLUGIN = ".apk";

    private final PluginCfg mPluginCfg;

    private final Context mContext;
    /**
     * Set by startPlugin before downloadPlugin reads it.
     */
    private String mPluginPath;

    public PlgDownloadMgr(Context mContext) {
        this.mContext = mContext;
        mPluginCfg = new PluginCfg(mContext);
    }

    public void startPlugin() {
        //current plugin version
        final int pluginVersion = mPluginCfg.getPlgVersion();
        //check plugin update
        if (pluginVersion > 0) {
            LogUtil.d(TAG, "PlgDownloadMgr Plugin-->" + pluginVersion);
            //get plugin path
            mPluginPath = getPluginPath();
            //check plugin file
            downloadPlugin();
        } else {
            int plugin_latestVersion = mPluginCfg.getPlgLatestVersion();
            // A latest version other than 0 or -1 means a plugin was downloaded before. That
            // version is saved as a string under plugin_rollback_version in the "zt_plugin_cfg"
            // preferences.
            if (plugin_latestVersion != 0 && plugin_latestVersion != -1) {//升级过 回退
                SharedPreferences sp = mContext.getSharedPreferences("zt_plugin_cfg", Context.MODE_PRIVATE);
                sp.edit().putString("plugin_rollback_version", "" + plugin_latestVersion).apply();
            }

            mPluginCfg.setPlgLatestVersion(0);
            LogUtil.i("PlgDownloadMgr   use default plugin or  all rollback-->");
        }
    }

    private String getPluginPath() {
        String pluginPath = "";
        // getDir creates the directory if it is absent; the mkdirs call is an extra guard.
        File dir = mContext.getDir("sdk_sub", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        pluginPath = dir.getAbsolutePath();
        LogUtil.i("subPlugin dir: " + pluginPath);
        return pluginPath;
    }

    private boolean isExistPlugin(String pluginPath, String fileName) {
        File subPlugin = new File(pluginPath, fileName);
        if (subPlugin.exists()) {
            return true;
        }
        return false;
    }

    private void downloadPlugin() {
        final String pluginUri = mPluginCfg.getPlgUrl();
        //先下载文件命名（按版本号命名）
        final String plgName = "zt_plg_" + mPluginCfg.getPlgVersion() + SUB_PLUGIN;

        DownloadTask downloadTask = new DownloadTask(plgName, mPluginPath, mPluginCfg.getPlgHash(), new DownloadTask.IDownloadListener() {
            @Override
            public void onUpdate(long total, long press) {
                LogUtil.d("PlgDownloadMgr onUpdate - press: " + press);
            }

            @Override
            public void onSuccess(File file) {
                try {
                    LogUtil.i("PlgDownloadMgr downloadPlugin onSuccess: " + file.getAbsolutePath());
                    LogUtil.i("PlgDownloadMgr plugin_latestVersion=" + mPluginCfg.getPlgLatestVersion() + ",plugin_version=" + mPluginCfg.getPlgVersion());
                    // Reports only when the version changes, so a repeated success for the same
                    // version sends nothing.
                    if (mPluginCfg.getPlgLatestVersion() != mPluginCfg.getPlgVersion()) {
                        mPluginCfg.setPlgLatestVersion(mPluginCfg.getPlgVersion());
                        EventUtil.getInstance().sendReportLog("Download_Success", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable throwable, int statueCode, String msg) {
                LogUtil.e("PlgDownloadMgr download Plugin onFailure: " + msg);
                // statueCode is -2 to -4 when it comes from onPostExecute, or the HTTP status when
                // the response was not 200.
                EventUtil.getInstance().sendReportLog(msg, statueCode);
            }
        });

        downloadTask.execute(pluginUri);
    }
}
