/*
 * Application class that sets up SDK configuration and optional plugins. Android calls
 * attachBaseContext first, which initializes the SDK config and then, by reflection, a push
 * plugin. onCreate then records the application context once in a static field and passes it to
 * three plugin initializers found by class name. Each plugin is optional: a missing class or
 * method is caught and only logged.
 */
package com.quadania.arch.plg;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.quadania.arch.plg.utils.ZTAcLifeCycleUtils;
import com.quadania.arch.plg.utils.ZTSdkConfMgr;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.plugin.standard.BaseApplication;

public class ZTApplicationImpl extends BaseApplication {

    private static final String TAG = "ZTApplicationImpl";

    /**
     * Holds the application context once setApplication has run; null before then.
     */
    private static Object sInstance;

    public static Object getInstance() {
        return sInstance;
    }

    public WebView webViewApp;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()------ZTApplication｜");
        setApplication();

        // Runs after setApplication so the plugins receive the stored context instead of null.
        initThirdPartyResources();
    }

    private void initThirdPartyResources() {
        try {
            // Each call is in its own try so a missing plugin does not stop the later ones.
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.tt.MPlatformTTInit").method("InitTwitter", getInstance());
        } catch (Exception e) {
            Log.d(TAG, "no init twitter plugin");
        }

        try {
            ReflectUtils.reflect("com.galbevel.channel.douyin.ZTLibDouYinPushInit").method("InitTTPush", getInstance());
        } catch (Exception e) {
            Log.d(TAG, " no init douyin  push plugin");
        }

        try {
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.douyin.MPlatformDYInit").method("InitDouYin", getInstance());
        } catch (Exception e) {
            Log.d(TAG, " no init douyin plugin");
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i(TAG, "attachBaseContext: ");
        // 初始化SDK配置相关
        ZTSdkConfMgr.getInstance().initSdk(base);

        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush")
                    .method("getInstance").method("attachBaseContext", base);
            Log.d(TAG, "PluginUtils:push attachBaseContext");
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "attachBaseContext You Don't Have Push's Plugin:" + e.getMessage());
        }
    }

    public void setApplication() {
        Context context = getApplicationContext();
        Log.i(TAG, "insertAppContext invoke " + context);
        // The null check makes this run once per process; later calls only log.
        if (sInstance == null) {
            sInstance = context;
            ZTAcLifeCycleUtils.getInstance().init(context);
            Log.i(TAG, "insertAppContext invoke success " + sInstance);
            if (context instanceof Application) {
                ZTBaseUtils.initApplication((Application) context);
            }
        }
    }

}
