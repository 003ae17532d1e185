/*
 * Adapts the host-facing platform interface onto the IZTLibBase singleton and runs a plugin update
 * check as a side task. initQuadaNia stores the context, game id and preferences, wraps the
 * caller's listener, registers a lifecycle logger and reports any plugin markers left in
 * preferences. The wrapped listener forwards every callback and, for events 8, 1 and 9 outside
 * debug mode, calls queryPluginAsync. queryPluginAsync builds a GET request from game, device and
 * user data and posts a ZTDownActiveEvent when the server answers with a non-negative code. Most
 * other overrides pass their arguments straight to IZTLibBase.getInstance(), so initQuadaNia must
 * run first.
 */
package com.quadania.arch.plg.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.arch.plg.common.eventbus.ZTDownActiveEvent;
import com.quadania.arch.plg.common.utils.LogUtil;
import com.quadania.arch.plg.common.utils.UrlUtils;
import com.quadania.arch.plg.common.utils.ZTContextWrapper;
import com.quadania.arch.plg.common.utils.ZTNetWorkUtils;
import com.quadania.arch.plg.common.utils.ZTPrefenceUtils;
import com.quadania.arch.plg.eventbus.core.EventBus;
import com.quadania.arch.plg.sdk.common.EventUtil;
import com.quadania.arch.plg.utils.ZTAcLifeCycleUtils;
import com.quadania.arch.plg.utils.ZTSdkConfMgr;
import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.common.IZTLibBase;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only state is the context, preferences and game id set in initQuadaNia, plus two identifiers
 * that are looked up by reflection and then cached; the lifecycle, login and query overrides keep
 * none of their own.
 */
public class ZTGupImpl extends AbsPlatform {

    private static final String TAG = "subPlugin";
    /**
     * Set only in initQuadaNia; queryPluginAsync reads the package name from it, which works only
     * because that method runs after this is assigned.
     */
    private Context mContext;
    /**
     * Holds the persisted plugin markers and the random bucket; productRandom falls back to a
     * fixed value while this is still null.
     */
    private ZTPrefenceUtils mSharePreUtils;
    //插件渠道的gameId
    private String mGameId;
    /**
     * Cached result of getAndroidId; null or empty means not yet fetched, so a failed lookup is
     * tried again on the next call.
     */
    private String mAndroidId;
    /**
     * Cached result of getUninId, kept with the same rules as mAndroidId.
     */
    private String mUninId;
    /**
     * Preference key for the per-install bucket number from 1 to 100 that productRandom creates
     * once and then reuses.
     */
    private static final String KEY_PLUGIN_RANDOM = "plugin_version_random";


    /**
     * Sets up the context, forwards initialisation with a wrapping listener, then registers the
     * lifecycle callback and reports stored plugin markers, in that order.
     */
    @Override
    public void initQuadaNia(Context context, String gameId, String appName, boolean isLandscape, final IZTListener listener) {
        mContext = context;
        // An IZTLibBase instance is created here only when the context is an Activity; for any
        // other context no instance is made before getInstance() is called below.
        if (context instanceof Activity) {
            IZTLibBase.newInstance((Activity) context);
        }

        // mGameId and mSharePreUtils must be set before initQuadaNia, because its callback can run
        // queryPluginAsync, which reads both, and reportPlg below needs the preferences.
        mGameId = gameId;
        mSharePreUtils = ZTPrefenceUtils.get(mContext);

        IZTLibBase.getInstance().initQuadaNia(gameId, appName, isLandscape, new IZTListener() {

            @Override
            public void onFinished(int what, int errorCode, JSONObject json_obj) {
                // Each callback is logged with its event code, error code and payload before
                // anything else happens.
                Log.d(TAG, "what: " + what + ", errorCode |" + errorCode + "|json_obj： " + json_obj);

                // With no listener, only the forwarding is skipped; the plugin update query below still runs.
                if (listener != null) {
                    listener.onFinished(what, errorCode, json_obj);
                }
                // events 8, 1 and 9 trigger a plugin update query outside debug mode
                if (what == 8 || what == 1 || what == 9) {
                    // In debug mode the update query is skipped, but the callback is still
                    // forwarded.
                    if (!ZTSdkConfMgr.getInstance().isDebug()) {
                        queryPluginAsync(what, errorCode, json_obj);

                    }
                }

            }


        });
        // Registered on every initQuadaNia call; the callback only logs foreground and background
        // changes.
        registerLifeCallback();
        //plg report
        reportPlg();
    }

    /**
     * Reports each plugin marker left in preferences and then clears it, so each stored marker
     * produces one report. A string marker counts only when it is non-empty, and the duration
     * counts only when it is non-zero.
     */
    private void reportPlg() {
        String hotterEffect = mSharePreUtils.getString("plugin_hotter_effect");
        if (!TextUtils.isEmpty(hotterEffect)) {
            //report
            EventUtil.getInstance().sendReportLog("热更生效", 0);
            //clear
            mSharePreUtils.put("plugin_hotter_effect", "");
        }
        // A stored duration of, say, 1500 is reset to 0 before it is reported, so a failing report
        // does not repeat on the next start.
        long consuming = mSharePreUtils.getLong("plugin_consuming");
        if (0 != consuming) {
            //clear
            mSharePreUtils.put("plugin_consuming", 0L);
            //report
            EventUtil.getInstance().sendReportLog("热更_consuming : " + consuming, 0);

        }

        // The invalid-APK marker is cleared and then reported by a fixed label; its stored text is
        // not sent.
        String invalidApk = mSharePreUtils.getString("plugin_invalid_apk");
        if (!TextUtils.isEmpty(invalidApk)) {
            //clear
            mSharePreUtils.put("plugin_invalid_apk", "");
            EventUtil.getInstance().sendReportLog("plugin_invalid_apk", 0);
        }
    }


    /**
     * Returns a bucket from 1 to 100 that stays fixed for the install. A missing key reads as -1,
     * so the first call draws nextInt(100), which gives 0 to 99, and adds 1; a draw of 41 stores
     * 42, and later calls read 42 back. Without preferences it returns 1 and stores nothing.
     */
    private int productRandom() {
        if (mSharePreUtils == null) {
            Log.e(TAG, "productRandom:  find error  , software uses default logic ,1, 10%");
            return 1;
        }
        int random = mSharePreUtils.getInt(KEY_PLUGIN_RANDOM, -1);
        if (random <= 0) {
            random = new Random().nextInt(100) + 1;
            mSharePreUtils.put(KEY_PLUGIN_RANDOM, random);
            LogUtil.d("  random new | " + random);
        }
        LogUtil.d("start download random =" + random);
        return random;
    }

    /**
     * Only logs foreground and background changes; no plugin logic depends on these callbacks.
     */
    private void registerLifeCallback() {
        ZTAcLifeCycleUtils.getInstance().registerListener(new ZTAcLifeCycleUtils.AppCallback() {

            @Override
            public void onBackground() {
                Log.d(TAG, "onBackground: ");
            }

            @Override
            public void onForeground() {
                Log.d(TAG, "onForeground: ");
            }
        });

    }


    /**
     * Fetches the Android id by loading a class by name through the current Activity's class
     * loader and invoking its getAndroidID(Context) with that Activity. Any failure returns null
     * and leaves the cache empty: no current Activity, a missing class or method, a thrown target,
     * or a non-String result.
     */
    private String getAndroidId() {


        try {
            if (!TextUtils.isEmpty(mAndroidId)) {
                return mAndroidId;
            }
            Activity activity = ZTContextWrapper.getActivity();
            ClassLoader classLoader = activity.getClassLoader();
            Class<?> UniIdClz = classLoader.loadClass("com.quadania.mobileappsdk.datasdk.data.GADCAppUnid");
            Method method = UniIdClz.getMethod("getAndroidID", Context.class);
            method.setAccessible(true);
            // The Class object is passed as the invoke target, so the lookup works only if the
            // reflected method is static.
            mAndroidId = (String) method.invoke(UniIdClz, activity);


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return mAndroidId;

    }

    /**
     * Same reflective lookup as getAndroidId, but it calls getAppunid and caches in mUninId; a
     * failure returns null and leaves the cache empty for a retry.
     */
    private String getUninId() {

        try {
            if (!TextUtils.isEmpty(mUninId)) {
                return mUninId;
            }
            Activity activity = ZTContextWrapper.getActivity();
            ClassLoader classLoader = activity.getClassLoader();
            Class<?> uninIdClz = classLoader.loadClass("com.quadania.mobileappsdk.datasdk.data.GADCAppUnid");
            Method method = uninIdClz.getMethod("getAppunid", Context.class);
            method.setAccessible(true);
            mUninId = (String) method.invoke(uninIdClz, activity);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mUninId;
    }

    /**
     * Builds the update-check request and sends it asynchronously; the answer is handled only in
     * the callbacks below.
     */
    private void queryPluginAsync(int what, final int errCode, JSONObject json_obj) {
        // The update host of the SDK settings (config.server.plugin), else the fixed one.
        String plugin = IZTLibBase.getUserInfo().get("config.server.plugin");
        // An empty or missing setting selects the fixed host; in both cases the path
        // /sdk/current-plugin is added.
        String platUrl = (plugin == null || plugin.isEmpty() ? "https://hotfix.gamesdk.example" : plugin) + "/sdk/current-plugin";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("game_id", mGameId);
        paramsMap.put("channel", IZTLibBase.getInstance().getPlatform());
        // The plugin version sent to the server is a constant string in this code and is not read
        // from the running plugin.
        paramsMap.put("plugin_version", "1.0.8");
        paramsMap.put("sdk_version", IZTLibBase.getInstance().getFrameworkVersion());
        paramsMap.put("union_id", getUninId());
        paramsMap.put("package_name", mContext.getPackageName());
        Log.d(TAG, "eventResSync: packageName | " + mContext.getPackageName());
        // open_id is added only for event 1 with error code 0. It takes entity.openid, or the
        // stored "accid" user info when that key is absent. A payload with no "entity" object
        // throws JSONException, which is caught, so the request is sent without open_id.
        if (what == 1) {
            if (errCode == 0) {
                try {
                    JSONObject jsonObject = json_obj.getJSONObject("entity");
                    paramsMap.put("open_id", jsonObject.optString("openid", (String) IZTLibBase.getUserInfo().get("accid")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Either identifier may be null if its reflective lookup failed; the value is put into the
        // map as is.
        String androidId = getAndroidId();
        paramsMap.put("android_id", androidId);
        paramsMap.put("os_type", "android");
        // Sends the persisted 1–100 bucket, so repeated queries from one install report the same
        // number.
        paramsMap.put("user_rand_num", productRandom());
        Log.d(TAG, "eventResSync: androidId| " + androidId);

        // The full request URL is the host path, a "?", and the UTF-8 encoded map; parameters are
        // sent in the HashMap's iteration order.
        final String uri = platUrl + "?" + UrlUtils.urlEncodeUTF8Map(paramsMap);
        ZTNetWorkUtils.get(uri, new ZTNetWorkUtils.OnRequestCallBack() {

            @Override
            public void onSuccess(String response) {
                // Runs when the request succeeds; the response is parsed as JSON and a missing
                // "code" is read as -1.
                LogUtil.d("eventResSync : " + response + " ,errCode | " + errCode + " ,model |" + Build.MODEL);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code", -1);
                    LogUtil.d("eventResSync  code | " + code);
                    // Any negative code, including a missing one, sends the raw response as a
                    // report log and stops. For example, {"code":-1} is reported, while
                    // {"code":0,...} goes on to the download event.
                    if (code < 0) {
                        Log.e(TAG, "program checked ,  no latest version for result , code  " + code);
                        //report
                        EventUtil.getInstance().sendReportLog(response, 0);
                        return;
                    }
                    LogUtil.d("program start download plugin ");
                    // The raw response text is posted on the default EventBus, leaving the
                    // download to whichever subscriber handles ZTDownActiveEvent.
                    EventBus.getDefault().post(new ZTDownActiveEvent(response));


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // Network errors are only logged; there is no retry and no report.
            @Override
            public void onError(String errorMsg) {

                LogUtil.e(errorMsg);

            }
        });
    }


    @Override
    public void loginQuadaNia(String adapter, String subAdapter, boolean isAutoLogin) {
        // Login, user centre, account switch and pay catch and print exceptions from the library
        // instead of throwing; the other forwarders let exceptions reach the caller.
        try {
            IZTLibBase.getInstance().loginQuadaNia(adapter, subAdapter, isAutoLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void enterCenterQuadaNia() {
        try {
            IZTLibBase.getInstance().enterCenterQuadaNia();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void switchAccountQuadaNia() {
        try {
            IZTLibBase.getInstance().switchAccountQuadaNia();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void payQuadaNia(ZTPayInfo info) {
        // Copies the caller's pay info into a new ZTPayInfo through the 27-argument constructor.
        // The getters must stay in the constructor's parameter order, or values would land in the
        // wrong fields without any error.
        com.quadania.mobileappsdk.common.ZTPayInfo subInfo = new com.quadania.mobileappsdk.common.ZTPayInfo(
                info.getOrderId()
                , info.getProductId()
                , info.getProductName()
                , info.getMoneyName()
                , info.getExchangeRatio()
                , info.getAmount()
                , info.getIsMonthCard()
                , info.getZoneId()
                , info.getAdapter()
                , info.getChannelId()
                , info.getOsType()
                , info.getDeviceType()
                , info.getDeviceUdid()
                , info.getOsVersion()
                , info.getOpenid()
                , info.getServerName()
                , info.getAccount()
                , info.getCharName()
                , info.getCharId()
                , info.getGameId()
                , info.getCurrency()
                , info.getMpayrecomm()
                , info.getJsonExtra()
                , info.getToken()
                , info.getOrderType()
                , info.getExtra()
                , info.getTradeInfo()
        );


        try {
            IZTLibBase.getInstance().payQuadaNia(subInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onGAEvent(String gameId, String eventType, String data, int policyType, boolean baseData) {
        IZTLibBase.getInstance().onGAEvent(gameId, eventType, data, policyType, baseData);
    }


    @Override
    public boolean isLogined() {
        return IZTLibBase.getInstance().isLogined();
    }

    @Override
    public String getAdapter() {
        return IZTLibBase.getInstance().getAdapter();
    }

    @Override
    public int getPlatform() {
        return IZTLibBase.getInstance().getPlatform();
    }

    @Override
    public void destroyQuadaNia() {
        IZTLibBase.getInstance().destroyQuadaNia();
    }

    /**
     * This method, onStopQuadaNia, onResumeQuadaNia and onActivityResultQuadaNia run the base class
     * handling first. onStartQuadaNia and onRestartQuadaNia do not call super.
     */
    @Override
    public void onPauseQuadaNia() {
        super.onPauseQuadaNia();
        IZTLibBase.getInstance().onPauseQuadaNia();
    }

    @Override
    public void onStopQuadaNia() {
        super.onStopQuadaNia();
        IZTLibBase.getInstance().onStopQuadaNia();
    }

    @Override
    public void onResumeQuadaNia() {
        super.onResumeQuadaNia();
        IZTLibBase.getInstance().onResumeQuadaNia();
    }

    @Override
    public void onStartQuadaNia() {
        // The start event goes straight to the library, as the lifecycle note on onPauseQuadaNia
        // describes.
        IZTLibBase.getInstance().onStartQuadaNia();
    }

    @Override
    public void onRestartQuadaNia() {
        IZTLibBase.getInstance().onRestartQuadaNia();
    }

    @Override
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        super.onActivityResultQuadaNia(requestCode, resultCode, data);
        IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);

    }

    @Override
    public void onNewIntentQuadaNia(Intent intent) {
        // Like onSaveInstanceState and onConfigurationChangedQuadaNia below, this forwards the
        // event without calling the superclass.
        IZTLibBase.getInstance().onNewIntentQuadaNia(intent);
    }

    @Override

    public void onSaveInstanceState(Bundle outstate) {
        // The bundle goes to the library as received; no superclass handling runs.
        IZTLibBase.getInstance().onSaveInstanceState(outstate);
    }

    @Override
    public void onConfigurationChangedQuadaNia(Configuration newConfig) {
        IZTLibBase.getInstance().onConfigurationChangedQuadaNia(newConfig);
    }

    @Override
    public void scanCodeLogin() {
        IZTLibBase.getInstance().scanCodeLogin();
    }

    @Override
    public boolean isHasCenterQuadaNia() {
        return IZTLibBase.getInstance().isHasCenterQuadaNia();
    }

    @Override
    public boolean isHasSwitchAccountQuadaNia() {
        return IZTLibBase.getInstance().isHasSwitchAccountQuadaNia();
    }

    @Override
    public boolean isHasQuitDialog() {
        return IZTLibBase.getInstance().isHasQuitDialog();
    }

    @Override
    public void quitQuadaNia() {
        IZTLibBase.getInstance().quitQuadaNia();
    }

    @Override
    public void enableDebugMode() {
        IZTLibBase.getInstance().enableDebugMode();
    }

    @Override
    public void setZoneId(String zoneId) {
        // The zone id is not stored here; only the library keeps it.
        IZTLibBase.getInstance().setZoneId(zoneId);
    }

    @Override
    public void setActivity(Activity activity) {
        // Changes the library's Activity but not mContext, which keeps the context given to
        // initQuadaNia.
        IZTLibBase.getInstance().setActivity(activity);
    }

    @Override
    public void loginOkQuadaNia(String uid, String zoneId, String roleId, String level, String extra, Map<String, Object> paramsMap) {
        // Login-success, role-creation and level-up data, including paramsMap, pass to the library
        // unchanged.
        IZTLibBase.getInstance().loginOkQuadaNia(uid, zoneId, roleId, level, extra, paramsMap);
    }

    @Override
    public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String userData, String extra, Map<String, Object> paramsMap) {
        IZTLibBase.getInstance().createRoleQuadaNia(roleId, roleName, roleLevel, userData, extra, paramsMap);
    }

    @Override
    public void roleLevelUpQuadaNia(String roleId, String roleName, String roleLevel, String userData, String extra, Map<String, Object> paramsMap) {
        IZTLibBase.getInstance().roleLevelUpQuadaNia(roleId, roleName, roleLevel, userData, extra, paramsMap);
    }

    @Override
    public void toolBarQuadaNia() {
        IZTLibBase.getInstance().toolBarQuadaNia();
    }

    @Override
    public void hideToolBar() {
        IZTLibBase.getInstance().hideToolBar();
    }

    @Override
    public boolean isHasOfflineLogin() {
        return IZTLibBase.getInstance().isHasOfflineLogin();
    }

    @Override
    public void offlineLogin() {
        IZTLibBase.getInstance().offlineLogin();
    }

    @Override
    public boolean isHasRealNameAuth() {
        return IZTLibBase.getInstance().isHasRealNameAuth();
    }

    @Override
    public void realNameAuth() {
        IZTLibBase.getInstance().realNameAuth();
    }


    @Override
    public void login(int type, Map<String, String> paramsMap) {
        IZTLibBase.getInstance().login(type, paramsMap);
    }

    @Override
    public void sendMobileCode(String phone, Map<String, String> paramsMap) {
        IZTLibBase.getInstance().sendMobileCode(phone, paramsMap);
    }

    @Override
    public String getGaAccountList() {

        // The account list string is returned as the library produces it, with no parsing here.
        return IZTLibBase.getInstance().getGaAccountList();
    }

    @Override
    public void checkActived(String uid, String channelId, String account) {
        IZTLibBase.getInstance().checkActived(uid, channelId, account);
    }

    @Override
    public void showActiveView() {
        IZTLibBase.getInstance().showActiveView();
    }

    @Override
    public void closeActiveView() {
        IZTLibBase.getInstance().closeActiveView();
    }

    @Override
    public void bindAccount(String user) {
        IZTLibBase.getInstance().bindAccount(user);
    }

    @Override
    public void funLogin(Map<String, String> paramsMap) {
        IZTLibBase.getInstance().funLogin(paramsMap);
    }

    @Override
    public void setLocalLanguage(String lang) {
        IZTLibBase.getInstance().setLocalLanguage(lang);
    }

    @Override
    public void openBaseWeb(String url) {
        IZTLibBase.getInstance().openBaseWeb(url);
    }

    @Override
    public void bindLocalNotification(Map<String, String> paramsMap) {
        IZTLibBase.getInstance().bindLocalNotification(paramsMap);
    }

    @Override
    public void joinQQGroup() {
        IZTLibBase.getInstance().joinQQGroup();
    }

    @Override
    public boolean isHasJoinQQGroup() {

        return IZTLibBase.getInstance().isHasJoinQQGroup();
    }

    @Override
    public void shareWithUI(Activity activity, GAShareParams params, int req) {
        // Only text, title, video URL, target URL and media object are copied into the library's
        // share params; any other field keeps the default of a new instance.
        com.quadania.mobile.standardgasdk.sharesdk.GAShareParams subParams = new com.quadania.mobile.standardgasdk.sharesdk.GAShareParams();
        subParams.setText(params.getText());
        subParams.setTitle(params.getTitle());
        subParams.setVideoUrl(params.getVideoUrl());
        subParams.setTargetUrl(params.getTargetUrl());
        subParams.setObjMedia(params.getObjMedia());

        IZTLibBase.getInstance().shareWithUI(activity, subParams, req);
    }

    @Override
    public void share(Activity activity, int type, GAShareParams params, int req) {
        // Same five-field copy as shareWithUI; the share type and request code pass through
        // unchanged.
        com.quadania.mobile.standardgasdk.sharesdk.GAShareParams subParams = new com.quadania.mobile.standardgasdk.sharesdk.GAShareParams();
        subParams.setText(params.getText());
        subParams.setTitle(params.getTitle());
        subParams.setVideoUrl(params.getVideoUrl());
        subParams.setTargetUrl(params.getTargetUrl());
        subParams.setObjMedia(params.getObjMedia());
        IZTLibBase.getInstance().share(activity, type, subParams, req);
    }

    @Override
    public boolean callFunction(String functionName, Map<String, String> params) {
        // Returns the library's result directly, so unknown function names behave however the
        // library handles them.
        return IZTLibBase.getInstance().callFunction(functionName, params);
    }

    @Override
    public String CallFuncWithSync(String function, Map<String, String> params) {
        // The synchronous variant returns the library's string result unchanged.
        return IZTLibBase.getInstance().CallFuncWithSync(function, params);
    }

    @Override
    public void onWindowFocusChangedQuadaNia(boolean hasFocus) {
        IZTLibBase.getInstance().onWindowFocusChangedQuadaNia(hasFocus);
    }

    @Override
    public void onRequestPermissionsResultQuadaNia(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded as given, with the same arrays and no checks here.
        IZTLibBase.getInstance().onRequestPermissionsResultQuadaNia(requestCode, permissions, grantResults);
    }

}
