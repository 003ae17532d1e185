/*
 * Sets up the host application so that a plugin can supply the real application logic. In
 * attachBaseContext, the main process only loads a plugin through ZTPluginMgr and keeps it in the
 * static mPlugin. It then creates a plugin-side application object from the plugin's class loader
 * and forwards attachBaseContext to it. onCreate later forwards insertAppContext and onCreate to
 * that same object, so the two steps only ever reach a plugin application whose attach step
 * succeeded. Assets, resources and the class loader are routed through IZTLibBase. mPlugin is
 * shared statically with ZTWXEntryActivity.
 */
package com.quadania.ztgameframework;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.plugin.standard.IApplicationInterface;
import com.quadania.sdk.plugin.ZTPluginEntity;
import com.quadania.sdk.plugin.ZTPluginMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ZTApplication extends Application{

    /**
     * Stays null in secondary processes or when loading fails; ZTWXEntryActivity checks it before
     * loading classes from the plugin.
     */
    public static ZTPluginEntity mPlugin;

    /**
     * Set once, by the first attachBaseContext call; later instances never overwrite it.
     */
    static public ZTApplication instance = null;

    static public ZTApplication getInstance(){
        return instance;
    }

    public IApplicationInterface pluginApplication = null;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // The plugin is only loaded in the main process
        String processName = getZTProcessName();
        // Secondary processes have names that differ from the package name, such as "pkg:remote",
        // so they get no plugin. A null process name also skips loading.
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            long start = SystemClock.uptimeMillis();
            mPlugin = ZTPluginMgr.getInstance(base).loadPlugin();
            Log.i("pluhost", "attachBaseContext: load end| " + (SystemClock.uptimeMillis() - start));
            if (mPlugin != null) {
                try {
                    // The class is resolved through the plugin's own class loader, because the
                    // host's loader does not carry it.
                    Class applicationClass =
                            mPlugin.mClassLoader.loadClass("com.quadania.arch.plg.ZTApplicationImpl");
                    // This is assigned before attachBaseContext runs. If attaching throws,
                    // pluginApplication is reset to null, and onCreate skips it.
                    pluginApplication = (IApplicationInterface) applicationClass.newInstance();
                    pluginApplication.attachBaseContext(base);
                } catch (Throwable e) {
                    // mPlugin stays set even when this fails, so plugin classes remain usable by
                    // other code while the plugin application is skipped.
                    pluginApplication = null;
                    e.printStackTrace();
                }
            }
        }

        if (null == instance){
            instance = this;
        }
    }

    @Override
    public AssetManager getAssets() {
        // The framework's own AssetManager is handed in; callers get whatever IZTLibBase returns
        // instead.
        return IZTLibBase.getInstance().getAsset(super.getAssets());
    }

    @Override
    public Resources getResources() {
        return IZTLibBase.getInstance().getResources(super.getResources());
    }

    @Override
    public ClassLoader getClassLoader() {
        return IZTLibBase.getInstance().getClassLoader(super.getClassLoader());
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. That line is NUL-padded, and trim() strips
     * those '\0' characters because they are at or below a space. On any failure, including an
     * empty file where readLine yields null, it returns null.
     */
    public String getZTProcessName() {
        int pid = android.os.Process.myPid();
        BufferedReader reader = null;
        try {
            String cmdline = "/proc/" + pid + "/cmdline";
            File file = new File(cmdline);
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            reader.close();
            return line.trim();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Null when not in the main process, when no plugin loaded, or when the plugin's attach
        // threw. insertAppContext runs before onCreate, so the plugin has the application object
        // when its onCreate starts.
        if (pluginApplication != null) {
            pluginApplication.insertAppContext(this);
            pluginApplication.onCreate();
            Log.i("pluhost", "ZTApplication onCreate end");
        }
    }
}
