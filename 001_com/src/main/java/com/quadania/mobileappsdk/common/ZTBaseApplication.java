/*
 * Application subclass that loads SDK settings and tracks activities. In attachBaseContext, which
 * the framework runs before onCreate, it copies the ztsdk_config.properties asset into the static
 * ztProps map and reflectively hands the base context to two optional plugin classes. onCreate
 * reads the process name from /proc and, on API 28+, prepares WebView differently for the main and
 * ":remoteWeb" processes. It then stores the singleton, registers itself for activity lifecycle
 * callbacks and calls ZTBaseUtils.initApplication. The callbacks keep mGameList and appCount in
 * step with started activities. acList is a separate stack filled only through addActivity and
 * emptied by clearActivity.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZTBaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Manually kept list with the newest entry first via addActivity; it is a plain ArrayList,
     * unlike the copy-on-write mGameList.
     */
    private static List<Activity> acList = new ArrayList<>();
    /**
     * Activities seen in onActivityStarted; copy-on-write so finishLifeCycleActivity can iterate
     * while onActivityDestroyed removes entries.
     */
    private static CopyOnWriteArrayList<Activity> mGameList = new CopyOnWriteArrayList<>();
    /**
     * Started minus stopped activities; 0 means none is visible. Example: A starts (1), B starts
     * (2), A stops (1).
     */
    private int appCount = 0;
    private static ZTBaseApplication instance;
    /**
     * Key/value pairs from the properties asset, filled in attachBaseContext before onCreate runs.
     */
    private static Map<String, String> ztProps = new HashMap<>();

    /**
     * Returns the live mutable map, so callers see and can change the shared config.
     */
    public static Map<String, String> getZtProps() {
        return ztProps;
    }

    public int getAppCount() {
        GiantSDKLog.getInstance().i(IZTLibBase.TAG, "ZTBaseApplication:getAppCount|appCount：" + appCount);
        return appCount;
    }

    /**
     * Null until onCreate has run.
     */
    public static ZTBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try{
            // The process name selects the WebView setup below; a null name skips it.
            String pressName = getGiantProcessName();
            Log.d("giant", "onCreate: "+pressName);
            // WebView.setDataDirectorySuffix exists only from API 28, where separate processes may
            // not share one WebView data directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (pressName != null) {
                    Log.d("giant","onCreate packageName: "+getPackageName());
                    String _remoteProcess = getPackageName() +":remoteWeb";
                    if(pressName.compareTo(getPackageName()) == 0){
                        Log.e("giant","onCreate: init 1");
                        try {
                            // In the main process a WebView is created and at once destroyed; a
                            // failure is logged and startup continues.
                            WebView webView = new WebView(this);
                            webView.destroy();

                        }catch (Throwable e1) {
                            e1.printStackTrace();
                        }
                    }
                    else if(_remoteProcess.compareTo(pressName) == 0 ){
                        Log.e("giant","onCreate: init 2");
                        // In the remoteWeb process a separate data directory suffix is set; this
                        // must happen before any WebView use in that process, or the call throws
                        // IllegalStateException.
                        WebView.setDataDirectorySuffix("giantwebRemote");
                    }
                    else{
                        Log.e("giant","not equall ");
                    }

                }

            }
        }
        catch(Throwable e){
            Log.d("giant","exception "+e.getMessage());
        }

        // These steps run even if the WebView setup threw, since its errors are caught above.
        appCount = 0;
        instance = this;
        this.registerActivityLifecycleCallbacks(this);
        // Runs after instance is set, so getInstance is non-null inside it.
        ZTBaseUtils.initApplication(this);
    }


    private String getGiantProcessName(){
        try {
            // /proc/<pid>/cmdline holds the NUL-separated command line, whose first entry is the
            // process name, such as <package>:remoteWeb.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // trim also strips the trailing NUL padding, since NUL sorts below space; an empty
            // file makes readLine return null, and the resulting exception is caught, returning
            // null.
            String processName = mBufferedReader.readLine().trim();

            mBufferedReader.close();
            return processName.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Added only if not already listed, so an activity started twice is listed once.
        // onActivityDestroyed removes that entry.
        mGameList.addIfAbsent(activity);
        // Counted on every start, even when the activity was already listed.
        ++appCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // There is no floor at 0; each stop undoes one start.
        --appCount;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Exceptions from finishing or removing are printed, not passed back to the framework.
        try {
            if (activity != null) {
                activity.finish();
            }
            if (mGameList != null && mGameList.size() > 0) {
                mGameList.remove(activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Calls finish on every listed activity; entries leave mGameList only in onActivityDestroyed,
     * so the list is not emptied here.
     */
    public void finishLifeCycleActivity() {
        try {
            if (mGameList.size() > 0) {
                for (Activity activity : mGameList) {
                    activity.finish();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void addActivity(Activity activity) {
        if (ZTBaseApplication.acList != null && activity != null) {
            // Inserted at the front, so clearActivity finishes the newest activity first.
            ZTBaseApplication.acList.add(0, activity);
        }
    }

    /**
     * 清除Activity
     */
    public void clearActivity() {
        if (ZTBaseApplication.acList != null) {
            // Walks newest to oldest, finishing and removing each entry, and stops right after the
            // login activity so older entries stay. Example: [C, login, A] finishes C and login
            // and keeps A.
            Iterator<Activity> it = acList.iterator();
            while (it.hasNext()) {
                Activity act = it.next();
                Log.i(IZTLibBase.TAG, "clearActivity: " + act.getLocalClassName());
                act.finish();
                it.remove();
                //遇到登录窗口时停止，剩余的Activity不清空
                if (act.getLocalClassName().equals("com.evvenia.gup.ui.GupAuthorizeLoginActivity")) {
                    Log.i(IZTLibBase.TAG, "clearActivity:equals GupAuthorizeLoginActivity");
                    return;
                }
            }
            Log.i(IZTLibBase.TAG, "clearActivity: acList.clear()");
            // Reached only when no login activity was met, after the iterator has already removed
            // every entry.
            ZTBaseApplication.acList.clear();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        InputStream inResource = null;
        try {
            Properties properties = new Properties();
            // A missing or unreadable asset is caught and logged, and ztProps keeps whatever it
            // already held.
            inResource = base.getAssets().open("ztsdk_config.properties");
            properties.load(inResource);
            Enumeration<?> keys = properties.propertyNames();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = properties.getProperty(key);
                // Overwrites any value already stored under the same key.
                ztProps.put(key, value);
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "ZTBaseApplication:loadConfigProperties| Exception" + e.getMessage());
        } finally {
            if (inResource != null) {
                try {
                    inResource.close();
                } catch (IOException e) {
                }
            }
        }
        try {
            // Each plugin call has its own try block, so a missing push class does not stop the
            // payment call below; failures are only logged.
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush")
                    .method("getInstance")
                    .method("attachBaseContext", base);
            Log.d(IZTLibBase.TAG, "PluginUtils:push attachBaseContext");
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, ("attachBaseContext You Don't Have Push's Plugin:" + throwable.getMessage()));
        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk")
                    .method("getInstance")
                    .method("attachBaseContext", base);
            Log.d(IZTLibBase.TAG, "PluginUtils:PLUGIN_GIANT_PAY attachBaseContext");
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, ("attachBaseContext You Don't Have Push's Plugin:" + throwable.getMessage()));
        }
    }

    /**
     * Returns the live static list, not a copy.
     */
    public static List<Activity> getAcList() {
        return acList;
    }
}
