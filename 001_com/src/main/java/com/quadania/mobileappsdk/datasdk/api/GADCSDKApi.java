package com.quadania.mobileappsdk.datasdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCMd5;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.GADCThreadPool;
import com.quadania.mobileappsdk.datasdk.internal.GADCUploader;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entry of the data SDK. event() builds the event map (base_data, event_type, extra_data, sign),
 * sends it through GADCUploader and hands the event to the ad-channel adapter (IGADCBase); the
 * user fields below are taken from the events' JSON and reported with every event.
 */
public class GADCSDKApi {

    private static volatile GADCSDKApi sInstance;

    public Context context;
    public String appId = "";
    public String openid, account, charid, zoneid, openidtype, SysLanguage, page, level;
    /** Startup switch "buriedpointswitch", set by ZTBaseUtils. */
    public String buriedPointSwitch = "";
    private boolean isDebug = false;
    private boolean isHooked = false;

    public static GADCSDKApi instance(Context context) {
        if (sInstance == null) {
            synchronized (GADCSDKApi.class) {
                if (sInstance == null) {
                    sInstance = new GADCSDKApi();
                }
            }
        }
        if (sInstance.context == null && context != null) {
            sInstance.context = context.getApplicationContext();
        }
        return sInstance;
    }

    public static GADCSDKApi instance() {
        return instance(null);
    }

    public void isEnableDebug(boolean enable) {
        isDebug = enable;
    }

    /**
     * Keeps the app (game) id, ad id and channel id for the events' basic fields. A server URL in
     * user info "config.server.data" (from ztsdk_config.properties) replaces the data collection
     * host.
     */
    public void registerSDK(String appId, String adId, String channelId) {
        this.appId = appId;
        GADCPreferences.saveAppId(context, appId);
        if (!TextUtils.isEmpty(adId)) {
            GADCPreferences.saveAdId(context, adId);
        }
        if (!TextUtils.isEmpty(channelId)) {
            GADCPreferences.saveChannelId(context, channelId);
        }
        String server = GADCPreferences.getUserInfo("config.server.data");
        if (!TextUtils.isEmpty(server)) {
            Uri uri = Uri.parse(server);
            GADCUploader.DATA_COLLECT_SCHEME = uri.getScheme() + "://";
            GADCUploader.DATA_COLLECT_HOST = uri.getAuthority();
        }
        GADCLog.d("GADCSDKApi:registerSDK-" + appId + "," + channelId);
    }

    /**
     * Starts the OAID lookup (which reports event 1001 and so starts the ad channel) and sends
     * events stored while offline.
     */
    public void startTracking(String appId) {
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = appId;
        }
        GADCBaseMsa.agreePrivacy(context);
        GADCFile.traverseToZipAndUpload(context);
    }

    /**
     * Passes the activity lifecycle of the app to the ad-channel adapter.
     */
    public void hookApplicationCallbacks(Context ctx) {
        if (isHooked || !(ctx.getApplicationContext() instanceof Application)) {
            return;
        }
        isHooked = true;
        ((Application) ctx.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (IGADCBase.getInstance() != null) IGADCBase.getInstance().onCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (IGADCBase.getInstance() != null) IGADCBase.getInstance().onStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (IGADCBase.getInstance() != null) IGADCBase.getInstance().onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (IGADCBase.getInstance() != null) IGADCBase.getInstance().onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (IGADCBase.getInstance() != null) IGADCBase.getInstance().onDestroy(activity);
            }
        });
    }

    /**
     * Reports one event.
     *
     * @param id       event id (event_type)
     * @param json     event fields (extra_data), may be empty
     * @param policy   a GADCWritePolicy value
     * @param withBase true: all device data in base_data; false: the short set
     */
    public void event(final String id, final String json, final int policy, final boolean withBase) {
        final Context ctx = context;
        if (ctx == null) {
            GADCLog.i("GADCSDKApi:event-no context, " + id + " dropped");
            return;
        }
        takeUserFields(json);
        GADCThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> base = withBase ? GADCWrappedData.instance(ctx).buildAllData()
                            : GADCWrappedData.instance(ctx).buildSimpleData();
                    Map<String, String> map = new LinkedHashMap<>();
                    map.put("base_data", new JSONObject(base).toString());
                    map.put("event_type", id);
                    if (!TextUtils.isEmpty(json)) {
                        map.put("extra_data", json);
                    }
                    map.put("sign", GADCMd5.md5(map));
                    if (isDebug) {
                        GADCLog.d("GADCSDKApi:event-" + map);
                    }
                    if (policy == GADCWritePolicy.GADC_WriteDataPolicyFile) {
                        GADCUploader.writeIntoFileFailed(ctx, map);
                    } else {
                        GADCUploader.uploadSingleContent(ctx, map);
                    }
                } catch (Throwable e) {
                    GADCLog.e(e, "GADCSDKApi:event-" + id);
                }
            }
        });
        toAdapter(id, json);
    }

    /**
     * A login (1010) is first checked with the server, which tells a new registration (pt_1010)
     * from a login, and fetches the pay recommendation; other events go to the adapter as they are.
     */
    private void toAdapter(String id, String json) {
        if (IGADCBase.getInstance() == null) {
            return;
        }
        if ("1010".equals(id)) {
            Map<String, String> user = new HashMap<>();
            user.put("appid", appId);
            user.put("openid", openid == null ? "" : openid);
            user.put("account", account == null ? "" : account);
            user.put("openidtype", openidtype == null ? "" : openidtype);
            user.put("appunid", GADCAppUnid.getAppunid(context));
            GADCUploader.doMpayRecomm(context, user);
            GADCUploader.dologinSearch(context, user, json);
        } else {
            IGADCBase.getInstance().onGAEvent(id, json);
        }
    }

    private void takeUserFields(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject object = new JSONObject(json);
            openid = object.optString("openid", openid);
            account = object.optString("account", account);
            charid = object.optString("charid", charid);
            zoneid = object.optString("zoneid", zoneid);
            openidtype = object.optString("openidtype", openidtype);
            SysLanguage = object.optString("SysLanguage", SysLanguage);
            page = object.optString("page", page);
            level = object.optString("afterlevel", object.optString("level", level));
        } catch (Throwable ignore) {
        }
    }
}
