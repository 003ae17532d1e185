package com.quadania.mobile.pluhost;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobile.standardgasdk.BasePlgModel;
import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobileappsdk.activeplugin.ZTActive;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTLibBaseExtend;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.webview.GAWebActivity;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;
import com.quadania.sdk.plugin.ProxyContainerService;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK core behind IZTLibBase: state, settings, messages to the game's listener, callFunction
 * dispatch and the default form of every platform call. The platform class named by the
 * settings (config.sdk.class) extends IZTLibBase and overrides what it handles.
 */
public class BaseParent extends IZTLibBaseExtend {

    public static String TAG = "IZTLibBase";
    public static final String CONFIG_FILE = "ztsdk_config.properties";
    private static final String FRAMEWORK_VERSION = "3.2.2";

    /** User info: SDK settings (config.*), startup switches and login data. */
    public static class UserInfo {
        private final Map<String, String> hashMap = new HashMap<String, String>();

        public synchronized String get(String key) {
            return hashMap.get(key);
        }

        public synchronized void set(String key, String value) {
            hashMap.put(key, value);
        }
    }

    private static final UserInfo userInfo = new UserInfo();
    private static ZTPayInfo payInfo;
    private static boolean isInit = false;
    protected static Application mApplication;

    public Activity mActivity;
    public Map<String, Object> baseData;
    protected IZTListener listener;
    protected String gameId = "";
    protected String appName = "";
    protected boolean landscape;
    protected boolean debug;
    private final BasePlgModel plgModel = new BasePlgModel();

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dispatch(msg);
        }
    };

    /*========================================================== statics ==========================================================*/

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static boolean isInit(Object context) {
        return isInit;
    }

    public static ZTPayInfo getPayInfo() {
        return payInfo;
    }

    public static void setPayInfo(ZTPayInfo info) {
        payInfo = info;
    }

    public static void applicationOnCreate(Application application) {
        mApplication = application;
        loadConfigProperties(application); // the settings the application start's parts (Athena cache, data) read
        ZTHttpService.initZtHttpClient(null, application);
    }

    /**
     * Loads the SDK settings into user info and, unless a platform instance already exists, builds
     * the class named by config.sdk.class and makes it the instance.
     */
    public static void newInstance(Activity activity) {
        if (activity != null) {
            loadConfigProperties(activity);
        }
        IZTLibBase current = IZTLibBase.instance;
        if (current == null || current.getClass() == IZTLibBase.class) {
            IZTLibBase created = null;
            String name = userInfo.get("config.sdk.class");
            try {
                if (!TextUtils.isEmpty(name)) {
                    Object object = Class.forName(name).newInstance();
                    if (object instanceof IZTLibBase) {
                        created = (IZTLibBase) object;
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "IZTLibBase:newInstance| " + name + " " + e);
            }
            if (created == null) {
                created = current != null ? current : new IZTLibBase();
            }
            IZTLibBase.instance = created;
        }
        if (IZTLibBase.instance.mActivity == null || IZTLibBase.instance.mActivity.isFinishing()) {
            IZTLibBase.instance.mActivity = activity;
        }
    }

    private static void loadConfigProperties(Context context) {
        InputStream in = null;
        try {
            Properties props = new Properties();
            in = context.getAssets().open(CONFIG_FILE);
            props.load(in);
            for (String key : props.stringPropertyNames()) {
                userInfo.set(key, props.getProperty(key).trim());
            }
            ZTConsts.Config.setServers(userInfo.get("config.server.apis"), userInfo.get("config.server.login"), userInfo.get("config.server.pay"));
        } catch (Throwable e) {
            Log.v(TAG, "IZTLibBase:loadConfigProperties| Exception" + e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    /** callFunction handler: opens url (key "url", optional "hiddentab") in the SDK web page. */
    public static void openBaseWeb(Map<String, String> data) {
        if (data == null) return;
        ((BaseParent) IZTLibBase.getInstance()).openBaseWeb(data.get("url"), data.get("hiddentab"));
    }

    /*========================================================== state ==========================================================*/

    public Activity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public String getAppName() {
        return appName;
    }

    public void enableDebugMode() {
        debug = true;
    }

    public boolean getDebugMode() {
        return debug;
    }

    public boolean getDebugModeGame() {
        return debug;
    }

    public String getFrameworkVersion() {
        return FRAMEWORK_VERSION;
    }

    public String getChannelSDKVersion() {
        return getFrameworkVersion();
    }

    public String getAdapter() {
        return "";
    }

    public int getPlatform() {
        try {
            return Integer.parseInt(userInfo.get("config.channel_id"));
        } catch (Throwable e) {
            return 1;
        }
    }

    public void setZoneId(String zoneId) {
        userInfo.set("zone_id", zoneId);
    }

    public void setLocalLanguage(String lang) {
        if (!TextUtils.isEmpty(lang) && mActivity != null) {
            LanguageUtils.selectLanguage(mActivity, lang);
        }
    }

    /*========================================================== init ==========================================================*/

    /** Host form (GiantSDK.initGA). */
    public void initQuadaNia(Context context, String gameId, String appName, boolean isLandscape, IZTListener listener) {
        if (context instanceof Activity && mActivity == null) {
            mActivity = (Activity) context;
        }
        initQuadaNia(gameId, appName, isLandscape, listener);
    }

    /**
     * Stores the game's data and listener, starts the startup-config request, the data SDK and the
     * activation module, then hands over to the platform (initEVVENIAChannelBack), which answers
     * with message 8.
     */
    public void initQuadaNia(String gameId, String appName, boolean isLandscape, IZTListener listener) {
        this.gameId = gameId;
        this.appName = appName;
        this.landscape = isLandscape;
        this.listener = listener;
        userInfo.set("game_id", gameId);
        try {
            ZTSharedPrefs.putPair(mActivity, "game_id", gameId);
        } catch (Throwable e) {
            Log.e(TAG, "initQuadaNia: game_id pref " + e);
        }
        try {
            ZTBaseUtils.startup(gameId, mActivity);
        } catch (Throwable e) {
            Log.e(TAG, "initQuadaNia: startup " + e);
        }
        try {
            ZTBaseUtils.initDataPlugin(mActivity, gameId);
        } catch (Throwable e) {
            Log.e(TAG, "initQuadaNia: data plugin " + e);
        }
        try {
            ZTActive.getInstance().initWithGameId(mActivity, gameId, isLandscape);
        } catch (Throwable e) {
            Log.e(TAG, "initQuadaNia: active " + e);
        }
        try {
            Class.forName(RECORD_MODULE).getMethod("ScreenRecordInit").invoke(null);
        } catch (Throwable e) {
            Log.e(TAG, "initQuadaNia: record " + e);
        }
        initEVVENIAChannelBack(gameId, appName, isLandscape);
        isInit = true;
    }

    /** Platform hook after the base init; the platform sends message 8. */
    public void initEVVENIAChannelBack(String gameId, String appKey, boolean isLandscape) {
        ZTMessage message = new ZTMessage();
        message.errcode = 0;
        sendMessage(ZTConsts.QUADANIA_INIT, message);
    }

    /*========================================================== messages ==========================================================*/

    /** Delivers what/msg to the game's listener on the main thread. */
    public void sendMessage(int what, ZTMessage msg) {
        mainHandler.sendMessage(mainHandler.obtainMessage(what, msg));
    }

    private void dispatch(Message msg) {
        try {
            ztBaseDispatchMessage(msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ZTMessage ztMessage = (ZTMessage) msg.obj;
        int errcode = ztMessage == null ? -1 : ztMessage.errcode;
        JSONObject json = ztMessage == null || ztMessage.getJson_obj() == null ? new JSONObject() : ztMessage.getJson_obj();
        if (msg.what == ZTConsts.QUADANIA_PAY && payInfo != null && !TextUtils.isEmpty(payInfo.getOrderType())) {
            try {
                json.put("order_type", payInfo.getOrderType()); // the host hands an ordered pay's result to Athena
            } catch (JSONException ignored) {
            }
        }
        sendDataToAthena(msg.what, errcode, json.toString());
        if (listener != null) {
            listener.onFinished(msg.what, errcode, json);
        } else {
            Log.w(TAG, "sendMessage: no listener for what=" + msg.what);
        }
    }

    /** Hook: sees every message before the listener. */
    public void ztBaseDispatchMessage(Message msg) {
    }

    /*========================================================== callFunction ==========================================================*/

    /** The module whose public static handlers callFunction reaches after the platform's: screen record. */
    private static final String RECORD_MODULE = "com.quadania.mobileappsdk.record.ScreenRecord";

    private Method findHandler(String name) {
        try {
            Method method = getClass().getMethod(name, Map.class);
            if (Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        } catch (Throwable e) {
        }
        try {
            Method method = Class.forName(RECORD_MODULE).getMethod(name, Map.class);
            if (Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        } catch (Throwable e) {
        }
        Log.w(TAG, "callFunction: no handler " + name);
        return null;
    }

    /** Runs the public static handler name(Map) of the platform class or its bases. */
    public boolean callFunction(String name, Map<String, String> params) {
        Method method = findHandler(name);
        if (method == null) return false;
        try {
            method.invoke(null, params);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "callFunction " + name + ": " + e.getCause());
            return false;
        }
    }

    /** As callFunction, returning the handler's result as text ("" when none). */
    public String CallFuncWithSync(String name, Map<String, String> params) {
        Method method = findHandler(name);
        if (method == null) return "";
        try {
            Object result = method.invoke(null, params);
            return result == null ? "" : String.valueOf(result);
        } catch (Throwable e) {
            Log.e(TAG, "CallFuncWithSync " + name + ": " + e.getCause());
            return "";
        }
    }

    /*========================================================== login ==========================================================*/

    public void loginQuadaNia(String adapter, String subAdapter, boolean isAuto) {
        Log.d(TAG, "loginQuadaNia isAuto=" + isAuto);
    }

    public void scanCodeLogin() {
    }

    public void login(int type, Map<String, String> params) {
    }

    public void sendMobileCode(String phone, Map<String, String> params) {
    }

    public void offlineLogin() {
    }

    public void realNameAuth() {
    }

    public void funLogin(Map<String, String> params) {
        if ("1".equals(userInfo.get("funLogin_Close"))) return;
        ZTBaseUtils.openFunWebview(params);
    }

    public String getGaAccountList() {
        return "";
    }

    public boolean isLogined() {
        return !TextUtils.isEmpty(userInfo.get("accid"));
    }

    public GiantUserInfo getLoginUserInfo() {
        return new GiantUserInfo();
    }

    public void logoutQuadania() {
    }

    public void switchAccountQuadaNia() {
    }

    public void enterCenterQuadaNia() {
    }

    public boolean isHasCenterQuadaNia() {
        return false;
    }

    public boolean isHasSwitchAccountQuadaNia() {
        return false;
    }

    public boolean isHasQuitDialog() {
        return false;
    }

    public boolean isHasOfflineLogin() {
        return false;
    }

    public boolean isHasRealNameAuth() {
        return false;
    }

    /** No platform quit dialog: the game is told at once (message 4). */
    public void quitQuadaNia() {
        ZTMessage message = new ZTMessage();
        message.errcode = 0;
        sendMessage(ZTConsts.QUADANIA_QUIT, message);
    }

    public void toolBarQuadaNia() {
    }

    public void hideToolBar() {
    }

    /*========================================================== role data ==========================================================*/

    public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, Map<String, Object> extra) {
        loginOkQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName);
    }

    public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, Map<String, Object> extra) {
        createRoleQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName);
    }

    /** Host order: roleId, roleName, zoneId, zoneName, level. */
    public void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName, String roleLevel, Map<String, Object> extra) {
        int level = 0;
        try {
            level = Integer.parseInt(roleLevel);
        } catch (Throwable e) {
        }
        roleLevelUpQuadaNia(roleId, roleName, zoneId, zoneName, level);
    }

    public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        setRoleData(roleId, roleName, roleLevel, zoneId, zoneName);
    }

    public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        setRoleData(roleId, roleName, roleLevel, zoneId, zoneName);
    }

    public void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName, int roleLevel) {
        setRoleData(roleId, roleName, String.valueOf(roleLevel), zoneId, zoneName);
    }

    private void setRoleData(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        userInfo.set("char_id", roleId);
        userInfo.set("char_name", roleName);
        userInfo.set("role_level", roleLevel);
        userInfo.set("zone_id", zoneId);
        userInfo.set("zone_name", zoneName);
        try {
            JSONObject role = new JSONObject();
            role.put("roleId", roleId);
            role.put("roleName", roleName);
            role.put("roleLevel", roleLevel);
            role.put("gameZone", zoneId);
            AthenaWebEnter.getInstance().setDataToAthena(role.toString());
        } catch (Throwable e) {
            Log.e(TAG, "setDataToAthena " + e);
        }
    }

    /*========================================================== pay ==========================================================*/

    /** Keeps the order, completes it from user info and hands it to the platform. */
    public boolean payQuadaNia(ZTPayInfo info) {
        setPayInfo(info);
        covertPayParams(info);
        payOrderQuadaNia(info);
        return true;
    }

    public void payOrderQuadaNia(ZTPayInfo info) {
        try {
            postPayQuadaNia();
        } catch (Throwable e) {
            Log.e(TAG, "payOrderQuadaNia " + e);
            ZTMessage message = new ZTMessage();
            message.errcode = -1;
            sendMessage(ZTConsts.QUADANIA_PAY, message);
        }
    }

    /** Platform hook: starts the payment of getPayInfo(). */
    protected void postPayQuadaNia() {
    }

    /** Fills the order fields the game left empty from the login and the settings. */
    protected void covertPayParams(ZTPayInfo info) {
        if (info == null) return;
        if (TextUtils.isEmpty(info.getOpenid())) info.setOpenid(userInfo.get("accid"));
        if (TextUtils.isEmpty(info.getToken())) info.setToken(userInfo.get("token"));
        if (TextUtils.isEmpty(info.getGameId())) info.setGameId(userInfo.get("game_id"));
        if (TextUtils.isEmpty(info.getChannelId())) info.setChannelId(String.valueOf(getPlatform()));
        if (TextUtils.isEmpty(info.getAdapter())) info.setAdapter(getAdapter());
    }

    /*========================================================== other features ==========================================================*/

    /** Data SDK event (found by name, so the SDK runs without it). */
    public void onGAEvent(String gameId, String eventType, String data, int policyType, boolean baseData) {
        try {
            Class<?> api = Class.forName("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi");
            Object gadc = api.getMethod("instance", Context.class).invoke(null, mActivity != null ? mActivity : mApplication);
            api.getMethod("event", String.class, String.class, int.class, boolean.class).invoke(gadc, eventType, data, policyType, baseData);
        } catch (Throwable e) {
            Log.d(TAG, "onGAEvent " + eventType + " not sent: " + e);
        }
    }

    public void openBaseWeb(String url) {
        openBaseWeb(url, null);
    }

    private void openBaseWeb(String url, String hiddentab) {
        Intent intent = new Intent(mActivity, GAWebActivity.class);
        intent.putExtra(ZTBaseWebActivity.WEB_URL, url);
        intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, userInfo.get("game_id"));
        intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, landscape);
        if (hiddentab != null) intent.putExtra(ZTBaseWebActivity.WEB_HIDDENTAB, hiddentab);
        startActivity(intent);
        mActivity.startActivity(intent);
    }

    public void openAthenaBrowser(String url, String animaType) {
        AthenaWebEnter.getInstance().openAthenaWeb(url, animaType);
    }

    public void openAthenaBrowser(Activity activity, String url, String animaType, String eventTag) {
        AthenaWebEnter.getInstance().openAthenaWeb(activity, url, animaType, eventTag);
    }

    public void checkActived(String uid, String channelId, String account) {
        ZTActive.getInstance().checkActived(uid, channelId, account);
    }

    public void showActiveView() {
        ZTActive.getInstance().showActiveView();
    }

    public void closeActiveView() {
        ZTActive.getInstance().closeActiveView();
    }

    public boolean isHasJoinQQGroup() {
        return !TextUtils.isEmpty(ZTBaseUtils.isHasJoinQQGroup());
    }

    public void joinQQGroup() {
        ZTBaseUtils.isHasJoinQQGroup();
        ZTBaseUtils.joinQQGroup(mActivity);
    }

    /*========================================================== lifecycle ==========================================================*/

    public void onRestartQuadaNia() {
    }

    public void onStartQuadaNia() {
    }

    public void onResumeQuadaNia() {
        recordHook("ScreenRecordResume");
    }

    public void onPauseQuadaNia() {
    }

    public void onStopQuadaNia() {
        recordHook("ScreenRecordStop");
    }

    public void destroyQuadaNia() {
        recordHook("ScreenRecordDestroy");
    }

    /** Runs one of the record module's activity lifecycle hooks (found by name: the module may be absent). */
    private static void recordHook(String name) {
        try {
            Class.forName(RECORD_MODULE).getMethod(name).invoke(null);
        } catch (Throwable e) {
            Log.d(TAG, name + ": record " + e);
        }
    }

    public void onNewIntentQuadaNia(Intent intent) {
    }

    /** Hands the result to the share platforms (QQ/Weibo) and the payment module, found by name. */
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        try {
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.controller.MPlatformReflect").method("handleResult", requestCode, resultCode, data);
        } catch (Throwable e) {
            Log.d(TAG, "onActivityResult: share " + e);
        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("onActivityResult", requestCode, resultCode, data);
        } catch (Throwable e) {
            Log.d(TAG, "onActivityResult: pay " + e);
        }
        try {
            Class.forName(RECORD_MODULE).getMethod("onRecordActivityResult", int.class, int.class, Intent.class).invoke(null, requestCode, resultCode, data);
        } catch (Throwable e) {
            Log.d(TAG, "onActivityResult: record " + e);
        }
    }

    public void onRequestPermissionsResultQuadaNia(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChangedQuadaNia(Configuration newConfig) {
    }

    public void onWindowFocusChangedQuadaNia(boolean hasFocus) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /*========================================================== host: routed to the loaded plugin (BasePlgModel) ==========================================================*/

    public AssetManager getAsset(AssetManager assetManager) {
        Resources plugin = plgModel.getResources(null);
        return plugin != null ? plugin.getAssets() : assetManager;
    }

    public Resources getResources(Resources resources) {
        return plgModel.getResources(resources);
    }

    public ClassLoader getClassLoader(ClassLoader classLoader) {
        return plgModel.getClassLoader(classLoader);
    }

    /** Sees the intent before the caller launches it: a plugin screen is pointed at the proxy. */
    public void startActivity(Intent intent) {
        plgModel.startActivity(intent);
    }

    public void startService(Intent intent) {
        if (!TextUtils.isEmpty(intent.getStringExtra("service"))) intent.setClass(mActivity, ProxyContainerService.class);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        plgModel.startActivity(intent);
    }
}
