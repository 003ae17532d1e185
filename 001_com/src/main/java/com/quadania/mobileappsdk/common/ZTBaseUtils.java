/*
 * Static helpers that connect a game to the SDK backend and to optional plugin modules. Most
 * public methods build RequestParams from IZTLibBase user info, ZTDeviceInfo and ZTSharedPrefs,
 * then enqueue a GET or POST through ZTHttpService. They report the outcome through
 * IZTLibBase.sendMessage as a ZTMessage carrying a "type" and a "msg"; a few open an Intent or
 * show a toast instead. startup fetches the game config, stores it under GAMECONFIG and copies its
 * "extra" switches into user info, preferences and static flags, which isHasJoinQQGroup and
 * isHasWaiGua later read back. Optional modules are reached by class name through ReflectUtils,
 * and except in initDataPlugin each such call sits in a catch so that a missing module does not
 * stop the caller.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.Md5Util;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.report.AESUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.SchemeUtil;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so the class holds no per-instance state; the two static fields below
 * are shared by every caller in the process.
 */
public class ZTBaseUtils {

    /**
     * Tag for the GiantSDKLog calls in this class, while several plain Log calls pass the literal
     * "giant" directly.
     */
    private static String TAG = "giant";
    /**
     * Installed-application list used by isExistPack. It is loaded only while the list is empty,
     * so once it is filled it is reused and does not pick up packages installed or removed later
     * in the process.
     */
    private static List<ApplicationInfo> mApplicationInfos = new ArrayList<>();
    /**
     * Holds the key left by the most recent isHasJoinQQGroup call. That call resets it to an empty
     * string before the lookup, and joinQQGroup reads it without looking it up again.
     */
    private static String qqGroupKey;

    /**
     * Collects the top-level keys of jsonObj in the order its keys() iterator yields them. If
     * iteration throws, the keys gathered up to that point are returned rather than an exception.
     */
    private static ArrayList<String> getKeysFromJSONObject(JSONObject jsonObj) {
        ArrayList<String> strArray = new ArrayList<String>();
        try {
            Iterator iter = jsonObj.keys();
            while (iter.hasNext()) {
                strArray.add((String) iter.next());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return strArray;
    }

    /**
     * Takes a user id, name and flag but ignores all of them; the only effect is one debug log
     * line.
     */
    @Deprecated
    public static void openBBSZTGame(Activity mActivity, String user_id, String user_name, boolean shouldNewActivity) {
        Log.d("giant", "openBBS sdkvendor");
    }

    /**
     * Reads the game config that startup's onSuccess saved under GAMECONFIG and returns
     * channel_config.qq_group_key, also storing it in qqGroupKey for joinQQGroup. The result is an
     * empty string when there is no channel_config, the key is absent or empty, or the stored text
     * is not a valid JSON object, for example after startup has cleared it.
     */
    public static String isHasJoinQQGroup() {
        // Reset before the lookup, so a failed or empty lookup never leaves a key from an earlier
        // call for joinQQGroup to use.
        qqGroupKey = "";
        try {
            Context mContext = IZTLibBase.getInstance().getContext();
            String config_str = ZTSharedPrefs.getString(mContext, "GAMECONFIG", "GAMECONFIG");
            JSONObject game_config = new JSONObject(config_str);

            JSONObject channel_config = null;
            if (game_config.has("channel_config"))
                channel_config = game_config.getJSONObject("channel_config");

            if (null != channel_config) {
                String tempQQGroupKey = null;
                if (channel_config.has("qq_group_key")) {
                    tempQQGroupKey = channel_config.getString("qq_group_key");
                }
                if (!TextUtils.isEmpty(tempQQGroupKey)) {
                    qqGroupKey = tempQQGroupKey;
                } else {
                    Log.d("giant", "sdkvendor not config the key of QQ group");
                }
            }
        } catch (Exception e) {
            Log.d("giant", "sdkvendor get channel config error");
        }
        return qqGroupKey;
    }

    /**
     * isHasJoinQQGroup must run first, because this method reads qqGroupKey as it stands and never
     * fetches the key itself.
     */
    public static void joinQQGroup(Activity mActivity) {
        Log.d("giant", "joinQQGroup sdkvendor qqGroupKey=" + qqGroupKey);
        joinQQGroupWithKey(mActivity, qqGroupKey);
    }

    /**
     * Appends key to a fixed, already URL-encoded link prefix and starts the link from
     * IZTLibBase's current activity. mActivity is used only as the toast context when starting
     * fails, such as when no installed app handles the link.
     */
    private static void joinQQGroupWithKey(Activity mActivity, String key) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            Activity mainActivity = IZTLibBase.getInstance().getActivity();
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTToast.showShort(mActivity, "未安装手Q或安装的版本不支持");
        }
    }

    /**
     * Sends code QUADANIA_WAIGUA with errcode 0 when any package listed in extra.waigua_config of
     * the cached config is installed, and -1 otherwise. The value holds one package name or
     * several joined by underscores; "a.b_c.d" checks a.b, then c.d, and stops at the first
     * installed one. A message is sent on every path, including a missing config or one that fails
     * to parse.
     */
    @Deprecated
    public static void isHasWaiGua(Activity act, String content, int lenth) {
        ZTMessage message = new ZTMessage();
        // Starts at -1 so that every path which does not find a package, including a thrown
        // exception, reports failure.
        message.errcode = -1;

        try {
            String config_str = ZTSharedPrefs.getString(act, "GAMECONFIG", "GAMECONFIG");
            JSONObject game_config = new JSONObject(config_str);

            JSONObject extra = null;
            if (game_config.has("extra")) extra = game_config.getJSONObject("extra");

            if (extra != null) {
                String str = extra.optString("waigua_config");

                if (!TextUtils.isEmpty(str)) {
                    if (str.contains("_")) {
                        String[] values = str.split("_");
                        if (values != null && values.length > 0) {
                            for (String value : values) {
                                if (isExistPack(act, value)) {
                                    message.errcode = 0;
                                    break;
                                }
                            }
                        }
                    } else {
                        if (isExistPack(act, str)) {
                            message.errcode = 0;
                        }
                    }
                }
            } else {
                message.errcode = -1;
            }
        } catch (Exception e) {
            message.errcode = -1;
        }

        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_WAIGUA, message);
    }

    /**
     * 服務是否執行中
     *
     * @param mContext
     * @return 是否執行中
     */
    public static boolean isServiceRunning(Activity mContext) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(Integer.MAX_VALUE);
        // Compares each running service's class name exactly with the log service name and returns
        // true at the first match, or false when none of them matches.
        for (ActivityManager.RunningServiceInfo serviceInfo : info) {
            if ("com.quadania.mobileappsdk.sdk.logserver.LogHTTPService".equals(serviceInfo.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * Checks for packName with an exact equals on packageName in mApplicationInfos and fills that
     * cache from PackageManager first whenever it is empty. If loading the list throws, the stack
     * trace is printed and the result is false.
     */
    @Deprecated
    public static boolean isExistPack(Activity act, String packName) {
        boolean flag = false;
        try {
            // The cache is loaded only while it is empty, so a device where the list comes back
            // empty reloads it on every call.
            if (mApplicationInfos.size() == 0) {
                mApplicationInfos = act.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            }
            for (ApplicationInfo info : mApplicationInfos) {
                if (info.packageName.equals(packName)) {
                    flag = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Sends the startup request. On a 200 reply it saves the whole body as GAMECONFIG and applies
     * the body's "extra" object. It also tracks installs through the LatestVersion preference.
     * Example: the first launch at 1.0 stores 1.0, the install time and firstrun=1, and sends
     * first=1. A later launch at 1.1 replaces the stored version with 1.1 and sends first=0, and
     * another launch at 1.1 changes nothing and also sends first=0.
     */
    public static void startup(final String gameId, final Activity mActivity) {
        final String current_version = ZTDeviceInfo.getInstance().getAppVersionName();
        // Read before anything below writes it, so an empty value means no earlier startup call
        // has stored a version on this install.
        String latest_Version = ZTSharedPrefs.getString(mActivity, "LatestVersion");
        if (!TextUtils.isEmpty(latest_Version)) {
            ZTGiantCommonUtils.ZTLog.d("initQuadaNia", "game latest version: " + latest_Version);
        }

        RequestParams params = new RequestParams();
        params.put("game_id", gameId);
        params.put("os_type", "android");
        params.put("sdk_ver", IZTLibBase.getInstance().getFrameworkVersion());
        params.put("channel", String.valueOf(IZTLibBase.getInstance().getPlatform()));
        params.put("package", mActivity.getPackageName());
        params.put("udid", ZTDeviceInfo.getInstance().getAndroidid());

        boolean firstrun;
        if (TextUtils.isEmpty(latest_Version)) {
            firstrun = true;
        } else {
            firstrun = false;
        }

        if (firstrun) {
            // The formatter has no explicit time zone or locale, so the stored install time uses
            // the device defaults.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String curTime = formatter.format(curDate);
            IZTLibBase.getUserInfo().set("firstrun", "1");
            ZTSharedPrefs.putPair(mActivity, "firstInstallTime", curTime);
            ZTSharedPrefs.putPair(mActivity, "LatestVersion", current_version);
            params.put("first", "1");
        } else {
            // Reads the preference again instead of using latest_Version; both hold the same value
            // here, since only the first-run branch writes it before this point.
            if (!ZTSharedPrefs.getString(mActivity, "LatestVersion").equals(current_version)) {
                ZTSharedPrefs.putPair(mActivity, "LatestVersion", current_version);
                params.put("first", "0");
            } else {
                params.put("first", "0");
            }
        }

        GiantSDKLog.getInstance().d(IZTLibBase.TAG, ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.GAME_STARTUP + "?" + params.toString());
        ZTPostBuilder builder = ZTHttpService.post().url(ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.GAME_STARTUP);
        builder.addParams(params).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

            // Runs only for a reply that reached the callback's success path. The HTTP status
            // checked against 200 is taken from the bean's errorCode field, and the body from
            // rawResponse.
            @Override
            public void onSuccess(ZTHttpBaseBean zTHttpBaseBean) {
                super.onSuccess(zTHttpBaseBean);
                int statusCode = zTHttpBaseBean.errorCode;
                String response = zTHttpBaseBean.rawResponse;
                if (200 == statusCode) {
                    JSONObject extra = null;
                    try {
                        // 保存配置信息
                        JSONObject json = new JSONObject(response);
                        // Written before any switch is read from the same parsed object, so the
                        // stored config and the applied switches come from one response.
                        ZTSharedPrefs.putPair(mActivity, "GAMECONFIG", json.toString(), "GAMECONFIG");

                        // When the reply has no "extra", the config is still kept. Most switches
                        // below are skipped, and a few are written with defaults: privacy_checkbox
                        // and privacy_oversea_checkbox become "0", and open_or_close and
                        // close_httpdns become false.
                        if (json.has("extra")) extra = json.getJSONObject("extra");

                        if (extra != null && extra.has("gaplay")) {
                            String gaplay = extra.optString("gaplay");
                            IZTLibBase.getUserInfo().set("gaplaySignSwitch", gaplay);
                        }

                        if (extra != null && extra.has("buriedpointswitch")) {
                            // The value goes into the static field and is also pushed into the
                            // data module's instance through reflection. If that module is absent,
                            // the empty catch hides the failure and only the static field changes.
                            ZTBuriedPoint.BURIEDPOINTSWITCH = extra.optString("buriedpointswitch");
                            // 通过反射赋值给GADC
                            try {
                                ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                                        .method("instance", IZTLibBase.getInstance().mActivity)
                                        .field("buriedPointSwitch", extra.optString("buriedpointswitch"));
                            } catch (Throwable e) {
                            }
                        }

                        try {
                            // Debug mode is switched on only on the device whose app unique id or
                            // Android id equals the giant_log value. Every other device, and any
                            // reply without giant_log, stores open_or_close=false.
                            // APPOINTED_SWITCH is only ever set to true here and never cleared.
                            if (extra != null && extra.has("giant_log")
                                    && (TextUtils.equals(ZTDeviceInfo.getInstance().getAppunid(), extra.optString("giant_log")) || TextUtils.equals(ZTDeviceInfo.getInstance().getAndroidid(), extra.optString("giant_log")))) {
                                // 通过接口后台配置给某台手机打开日志权限
                                IZTLibBase.getInstance().enableDebugMode();
                                // 给开关赋值
                                ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "open_or_close", true);
                                ZTBuriedPoint.APPOINTED_SWITCH = true;
                            } else {
                                // 给开关赋值
                                ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "open_or_close", false);
                            }
                        } catch (Throwable e) {
                        }

                        // Each key from here to privacy_oversea is copied as a string into user
                        // info only when present, so an absent key leaves whatever value user info
                        // already held.
                        if (extra != null && extra.has("ga_is_switch_login")) {
                            String switch_login = extra.optString("ga_is_switch_login");
                            IZTLibBase.getUserInfo().set("ga_is_switch_login", switch_login);
                        }
                        if (extra != null && extra.has("realNameAuth_Close")) {
                            String realNameAuth_Close = extra.optString("realNameAuth_Close");
                            IZTLibBase.getUserInfo().set("realNameAuth_Close", realNameAuth_Close);
                        }
                        // Unlike its neighbours, pay_page_type is written to ZTSharedPrefs rather
                        // than user info.
                        if (extra != null && extra.has("pay_page_type")) {
                            String pay_page_type = extra.optString("pay_page_type");
                            ZTSharedPrefs.putPair(mActivity, "pay_page_type", pay_page_type);
                        }
                        if (extra != null && extra.has("checkActived_Close")) {
                            String checkActived_Close = extra.optString("checkActived_Close");
                            IZTLibBase.getUserInfo().set("checkActived_Close", checkActived_Close);
                        }
                        if (extra != null && extra.has("funLogin_Close")) {
                            String funLogin_Close = extra.optString("funLogin_Close");
                            IZTLibBase.getUserInfo().set("funLogin_Close", funLogin_Close);
                        }
                        if (extra != null && extra.has("privacy_china")) {
                            String privacy_china = extra.optString("privacy_china");
                            IZTLibBase.getUserInfo().set("privacy_china", privacy_china);
                        }
                        if (extra != null && extra.has("privacy_oversea")) {
                            String privacy_oversea = extra.optString("privacy_oversea");
                            IZTLibBase.getUserInfo().set("privacy_oversea", privacy_oversea);
                        }
                        // switch2.0 holds an object serialised as a string, so it is parsed a
                        // second time. Each of its four keys is copied to user info only when
                        // present.
                        if (extra != null && extra.has("switch2.0")) {
                            JSONObject switch2 = new JSONObject(extra.optString("switch2.0"));
                            if (switch2.has("record")) {
                                IZTLibBase.getUserInfo().set("record", switch2.optString("record"));
                            }
                            if (switch2.has("shotscreen")) {
                                IZTLibBase.getUserInfo().set("shotscreen", switch2.optString("shotscreen"));
                            }
                            if (switch2.has("voice")) {
                                IZTLibBase.getUserInfo().set("voice", switch2.optString("voice"));
                            }
                            if (switch2.has("barrage")) {
                                IZTLibBase.getUserInfo().set("barrage", switch2.optString("barrage"));
                            }
                        }
                        // 隐私政策 默认勾选项
                        try {
                            // Unlike the keys above, a missing privacy_checkbox writes "0", so a
                            // value from an earlier reply is overwritten.
                            if (extra != null && extra.has("privacy_checkbox")) {
                                String privacy_checkbox = extra.optString("privacy_checkbox");
                                IZTLibBase.getUserInfo().set("privacy_checkbox", privacy_checkbox);
                            } else {
                                IZTLibBase.getUserInfo().set("privacy_checkbox", "0");
                            }
                        } catch (Throwable e) {
                        }

                        try {
                            // Uses the same "0" default but goes to preferences rather than user
                            // info.
                            if (extra != null && extra.has("privacy_oversea_checkbox")) {
                                String privacy_oversea_checkbox = extra.optString("privacy_oversea_checkbox");
                                // 赋值 是否勾选海外选择框
                                ZTSharedPrefs.putPair(mActivity, "privacy_oversea_checkbox", privacy_oversea_checkbox);
                            } else {
                                ZTSharedPrefs.putPair(mActivity, "privacy_oversea_checkbox", "0");
                            }
                        } catch (Throwable e) {
                        }

                        // 国外运营数据上报相关控制项
                        // 默认0 不关闭 1 关闭
                        try {
                            // The flag is only raised to "1" here. A later reply with "0", or
                            // without the key, leaves the flag as it was.
                            if (extra != null && extra.has("operatedata_close")) {
                                String operatedata_close = extra.optString("operatedata_close");
                                if ("1".equals(operatedata_close)) {
                                    ZTBuriedPoint.OPERATEDATA_CLOSE_FLAG = "1";
                                }
                            }
                        } catch (Throwable e) {
                        }
                        try {
                            // Only the value "1" has an effect: it is recorded in user info, then
                            // two reflective calls reset the login manager's phone info and result
                            // code. If that class is missing, the catch swallows the error after
                            // user info has already been set.
                            if (extra != null && extra.has("quickPhoneLogin_Close")) {
                                String quickPhoneLogin_Close = extra.optString("quickPhoneLogin_Close");
                                if ("1".equals(quickPhoneLogin_Close)) {
                                    IZTLibBase.getUserInfo().set("quickPhoneLogin_Close", quickPhoneLogin_Close);

                                    // 采用反射
                                    ReflectUtils.reflect("com.evvenia.gup.ui.GAOneKeyLoginManager")
                                            .method("setPhoneInfoStatus", "");
                                    ReflectUtils.reflect("com.evvenia.gup.ui.GAOneKeyLoginManager")
                                            .method("setResultCode", false);
                                }
                            }
                        } catch (Throwable e) {
                        }

                        // As in the blocks above, "extra" is null-checked here, so a response
                        // without it still reaches the return.
                        try {
                            // 直购挡位
                            if (extra != null && extra.has("bestType")) {
                                // bestType and giftType are stored only when present, so an absent
                                // key keeps the previous preference value.
                                ZTSharedPrefs.putPair(mActivity, "bestType", extra.optString("bestType"));
                            }

                            // 时空折扣
                            if (extra != null && extra.has("giftType")) {
                                ZTSharedPrefs.putPair(mActivity, "giftType", extra.optString("giftType"));
                            }

                            try {
                                // Any value other than "1", or a missing key, turns the option
                                // off. The preference and the static ZTHttpService flag are always
                                // written together, so they stay in step.
                                if (extra != null && extra.has("close_httpdns") && TextUtils.equals(extra.optString("close_httpdns"), "1")) {
                                    ZTSharedPrefs.putPair(mActivity, "close_httpdns", true);
                                    ZTHttpService.closeAliDns = true;
                                } else {
                                    ZTSharedPrefs.putPair(mActivity, "close_httpdns", false);
                                    ZTHttpService.closeAliDns = false;
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            // This return is the only path that keeps the GAMECONFIG saved above.
                            // A non-200 status, a parse error, or a bad "switch2.0" value all
                            // fall through to the clear at the end of onSuccess.
                            return;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // 移除保存的配置信息
                ZTSharedPrefs.putPair(mActivity, "GAMECONFIG", "", "GAMECONFIG");
            }

            // Server and network failures only run the default handling. GAMECONFIG is neither
            // written nor cleared here, so a config saved by an earlier successful startup stays
            // in place.
            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
            }

            @Override
            public void onNetFailure(Throwable ex) {
                super.onNetFailure(ex);
            }
        });
    }

    /**
     * Adds str under key only when it is non-null and non-empty. Otherwise it logs the key and
     * leaves params unchanged, so any earlier value under that key remains.
     */
    public static void setParams(String str, String key, RequestParams params) {
        if (!TextUtils.isEmpty(str)) {
            params.put(key, str);
        } else {
            ZTGiantCommonUtils.ZTLog.i("setParams", "没有取到数据" + key);
        }
    }

    /**
     * accid is stored in user info before the push module is called, so it stays set even if the
     * reflective bindAccount fails. Either way clientBuriedPoint8001 is called with "21": result 0
     * on success, or -1 with the exception message on failure.
     */
    public static void bindAccount(String accid) {
        try {
            IZTLibBase.getUserInfo().set("accid", accid);
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance")
                    .method("bindAccount", accid);
            // 埋点
            String extra = String.format("bindAccount|openId:%s", accid);
            ZTBuriedPoint.clientBuriedPoint8001(1, "21", 0, extra);
        } catch (Throwable e) {
            // 埋点
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils:bindAccount|Exception:" + e.getMessage());
            String extra = String.format("bindAccount exception|openId:%s,exception:%s", accid, e.getMessage());
            ZTBuriedPoint.clientBuriedPoint8001(1, "21", -1, extra);
        }
    }

    /**
     * Forwards paramMap to the push module by reflection and reports through clientBuriedPoint8001
     * with "22". The map's toString is written into the extra text, with result 0 on success or -1
     * plus the exception message on failure.
     */
    public static void addLocalNotification(Map<String, String> paramMap) {
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance")
                    .method("addLocalNotification", paramMap);
            // 埋点
            String extra = String.format("addLocalNotification|param:%s", paramMap);
            ZTBuriedPoint.clientBuriedPoint8001(1, "22", 0, extra);
        } catch (Throwable e) {
            Log.e("giant", "addLocalNotification not found");
            // 埋点
            String extra = String.format("addLocalNotification exception|param:%s,exception:%s", paramMap, e.getMessage());
            ZTBuriedPoint.clientBuriedPoint8001(1, "22", -1, extra);
        }
    }

    /**
     * The id is boxed so the reflective call receives an Integer. A failure is only logged; unlike
     * the two methods above, no buried point is sent.
     */
    public static void cancelNotification(int notid) {
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance")
                    .method("cancelNotification", Integer.valueOf(notid));
        } catch (Throwable e) {
            Log.e("giant", "cancelNotifaction not found");
        }
    }

    /**
     * The core setup runs first and is not guarded: IZTLibBase, then logging, then Utils. The four
     * optional steps that follow each sit in their own try, so a missing class only writes a
     * verbose log line and the remaining steps still run.
     */
    public static void initApplication(Application application) {
        IZTLibBase.applicationOnCreate(application);
        GiantSDKLog.getInstance().init(application.getApplicationContext());
        com.quadania.mobileappsdk.utils.Utils.init(application);
        // GADC 注册
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance", application.getApplicationContext())
                    .method("hookApplicationCallbacks", application.getApplicationContext());
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:hookApplicationCallbacks-" + e.getMessage());
        }

        try {
            // The instance is created before getInstance is used on the next line. If creation
            // throws, onApplicationCreate is skipped and only a log line is written.
            IGADCBase.newInstance(application.getApplicationContext());
            IGADCBase.getInstance().onApplicationCreate(application);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:IGADCBase|Exception-" + e.getMessage());
        }

        try {
            ReflectUtils.reflect("com.quadania.athena.web.AtheanApplication").method("initAthenaWebView", application);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:initAthenaWebView|Exception：" + e.getMessage());
        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance")
                    .method("applicationOnCreate", application);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:applicationOnCreate|Exception：" + e.getMessage());
        }
    }

    /**
     * Sets up the data module by reflection in a fixed order: optional debug mode, then
     * registerSDK, then startTracking. The id used is user info's config.dataGameId when
     * non-empty, otherwise gameId; for example, a config id of 200 with gameId 100 registers and
     * tracks 200. Unlike initApplication, these calls are not inside a catch, so an exception from
     * them reaches the caller.
     */
    public static void initDataPlugin(Context context, String gameId) {
        String channelId = "";
        if (IZTLibBase.getInstance().getDebugModeGame()) {
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", context)
                    .method("isEnableDebug", true);
        }

        String appGameId = "";
        // If this block throws, any value not yet assigned stays empty. In that case gameId is
        // used and the channel is sent as an empty string.
        try {
            appGameId = IZTLibBase.getUserInfo().get("config.dataGameId");
            channelId = IZTLibBase.getInstance().getPlatform() + "";
        } catch (Throwable e) {
        }
        ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", context)
                .method("registerSDK", TextUtils.isEmpty(appGameId) ? gameId : appGameId, null, TextUtils.isEmpty(channelId) ? "" : channelId);

        Log.e("giant", Thread.currentThread().getName() + "," + "|| id = " + Thread.currentThread().getId());
        ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", context)
                .method("startTracking", TextUtils.isEmpty(appGameId) ? gameId : appGameId);
    }

    /*
     * 公告信息
     */
    public static void getNoticeInfo(Map<String, String> params) {
        // Every caller entry is copied into the request first. The fixed fields put afterwards
        // (channel_id, os_type, open_id, device_udid, game_version and game_id) replace any caller
        // value under the same key.
        RequestParams data = new RequestParams();
        if (params != null) {
            if (params.containsKey("notice_group")) {
                String notice_group = params.get("notice_group");
            }
            if (params.containsKey("language")) {
                String language = params.get("language");
            }
            if (params.containsKey("zone_id")) {
                String zone_id = params.get("zone_id");
            }
            if (params.containsKey("extra")) {
                String extra = params.get("extra");
            }

            if (params.containsKey("notice_type")) {
                String notice_type = params.get("notice_type");
            }
            data.putAll(params);
        }

        String platform = "";
        int code = IZTLibBase.getInstance().getPlatform();
        platform += code;
        String game_id = IZTLibBase.getUserInfo().get("game_id");
        String gameVersion = "";
        try {
            // Reads versionName of this app's own package; if the lookup throws, game_version is
            // sent as an empty string.
            PackageInfo packageInfo = IZTLibBase.getInstance().getContext().getPackageManager().getPackageInfo(IZTLibBase.getInstance().getContext().getPackageName(), 0);
            gameVersion = packageInfo.versionName;
        } catch (Throwable e) {
        }
        data.put("channel_id", platform);
        data.put("os_type", "android");
        data.put("open_id", IZTLibBase.getUserInfo().get("accid"));
        data.put("device_udid", ZTDeviceInfo.getInstance().getAndroidid());
        data.put("game_version", gameVersion);
        // game_id falls back to the copy in preferences when user info has none. The same fallback
        // is repeated in several requests below.
        data.put("game_id", TextUtils.isEmpty(game_id) ? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id") : game_id);

        ZTGetBuilder builder = ZTHttpService.get().url(ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.GAME_NOTICE);
        // The result goes to QUADANIA_CALLFUNCTION_CODE with type getNoticeInfo. It carries
        // errcode 0 and the parsed body as msg on success. A non-200 status, a body that is not a
        // JSON object, a server failure or a network failure all send errcode -1 with an empty
        // msg.
        builder.addParams(data).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean zTHttpBaseBean) {
                super.onSuccess(zTHttpBaseBean);

                int statusCode = zTHttpBaseBean.errorCode;
                String response = zTHttpBaseBean.rawResponse;
                if (200 == statusCode) {
                    try {
                        JSONObject json = new JSONObject(response);
                        sendMsg(json);
                        // Returning here skips the failure message below; a body that fails to
                        // parse falls through to it instead.
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                sendErrorMsg();
                GiantSDKLog.getInstance().i("getNoticeInfo:" + response);

            }

            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
                sendErrorMsg();
                GiantSDKLog.getInstance().i("getNoticeInfo:" + errorMsg);
            }

            @Override
            public void onNetFailure(Throwable ex) {
                super.onNetFailure(ex);
                sendErrorMsg();
                GiantSDKLog.getInstance().i("getNoticeInfo:" + ex.getMessage());
            }

            private void sendMsg(JSONObject json) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "getNoticeInfo");
                    object.put("msg", json);
                    ZTMessage message = new ZTMessage();
                    message.errcode = 0;
                    message.setJson_obj(object);
                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, message);
                } catch (Throwable t) {

                }
            }

            private void sendErrorMsg() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "getNoticeInfo");
                    object.put("msg", "");
                    ZTMessage message = new ZTMessage();
                    message.errcode = -1;
                    message.setJson_obj(object);
                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, message);
                } catch (Throwable t) {

                }
            }
        });
    }


    /**
     * Caller values default to empty strings. area, and zone_id under the name partition, are
     * added only when non-empty, while char_id and gakey are always sent, even when empty.
     */
    public static void getGiftInfo(Map<String, String> params) {
        String strArea = "";
        String strCharID = "";
        String strZoneID = "";
        String strGAKey = "";
        RequestParams data = new RequestParams();
        if (params != null) {
            if (params.containsKey("area")) {
                strArea = params.get("area");
            }
            if (params.containsKey("char_id")) {
                strCharID = params.get("char_id");
            }
            if (params.containsKey("zone_id")) {
                strZoneID = params.get("zone_id");
            }

            if (params.containsKey("gakey")) {
                strGAKey = params.get("gakey");
            }
        }

        String platform = "";
        int code = IZTLibBase.getInstance().getPlatform();
        platform += code;

        String game_Id = IZTLibBase.getUserInfo().get("game_id");
        if (TextUtils.isEmpty(game_Id)) {
            game_Id = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
        }
        data.put("game_id", game_Id);

        data.put("channel_id", platform);
        data.put("plat", "2");
        if (!TextUtils.isEmpty(strArea)) {
            data.put("area", strArea);
        }
        if (!TextUtils.isEmpty(strZoneID)) {
            data.put("partition", strZoneID);
        }
        String userId = IZTLibBase.getUserInfo().get("accid");
        data.put("uid", userId);
        data.put("char_id", strCharID);
        data.put("from", "sdk");
        data.put("gakey", strGAKey);

        // The signature is the MD5 of game id, channel, zone, user id and gakey joined by "&",
        // followed by a fixed suffix. Example: game 7, channel 3, empty zone, user u1 and gakey k
        // give "7&3&&u1&k&" plus the suffix. An empty zone still adds its slot, while area and
        // char_id are not signed.
        String sign = Md5Util.strMD5(game_Id + "&" + platform + "&" + strZoneID + "&" + userId + "&" + strGAKey + "&YOUR_GIFT_SIGN_KEY");
        data.put("sign", sign);

        ZTGetBuilder builder = ZTHttpService.get().url(ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.GAME_GIFT);
        // The result is sent as type getGiftCodeInfo. On success it carries errcode 0 and the
        // parsed body. On failure it carries errcode -1 with the raw body, the server's error
        // text, or an empty string after a network failure.
        builder.addParams(data).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean zTHttpBaseBean) {
                super.onSuccess(zTHttpBaseBean);

                int statusCode = zTHttpBaseBean.errorCode;
                String response = zTHttpBaseBean.rawResponse;
                if (200 == statusCode) {
                    try {
                        JSONObject json = new JSONObject(response);
                        sendMsg(json);
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                sendFailMsg(response);
                GiantSDKLog.getInstance().i("getGiftInfo:" + response);

            }

            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
                GiantSDKLog.getInstance().i("getGiftInfo:" + errorMsg);
                sendFailMsg(errorMsg);
            }

            @Override
            public void onNetFailure(Throwable ex) {
                super.onNetFailure(ex);
                GiantSDKLog.getInstance().i("getGiftInfo:" + ex.getMessage());
                sendFailMsg("");
            }

            private void sendMsg(JSONObject json) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "getGiftCodeInfo");
                    object.put("msg", json);
                    ZTMessage message = new ZTMessage();
                    message.errcode = 0;
                    message.setJson_obj(object);
                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, message);
                } catch (Throwable t) {

                }
            }

            private void sendFailMsg(String msg) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "getGiftCodeInfo");
                    object.put("msg", msg);
                    ZTMessage message = new ZTMessage();
                    message.errcode = -1;
                    message.setJson_obj(object);
                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, message);
                } catch (Throwable t) {

                }
            }
        });
    }

    /**
     * Requests a chat link and acts on the reply itself, either opening the link or showing a
     * toast, instead of sending a ZTMessage back.
     */
    public static void addChatter(Map<String, String> params) {
        RequestParams data = new RequestParams();
        data.put("adapter", "feishu");

        String game_id = IZTLibBase.getUserInfo().get("game_id");
        data.put("game_id", TextUtils.isEmpty(game_id) ? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id") : game_id);

        // chat_data is added only when user info's extra_data is a JSON object with thrid_info. It
        // becomes {"user_ids":[user_id]}, so user_id u1 gives {"user_ids":["u1"]}. Any parse error
        // leaves chat_data out, and the request is still sent.
        String extradata = IZTLibBase.getUserInfo().get("extra_data");
        try {
            JSONObject json = new JSONObject(extradata);
            if (json.has("thrid_info")) {
                JSONObject jsonResponse = json.getJSONObject("thrid_info");
                JSONObject jsonChatData = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonResponse.optString("user_id"));
                jsonChatData.put("user_ids", jsonArray);
                data.put("chat_data", jsonChatData.toString());
            }
        } catch (Throwable t) {
        }

        ZTGetBuilder builder = ZTHttpService.get().url(ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.CHATTER_ADD);
        builder.addParams(data).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean zTHttpBaseBean) {
                super.onSuccess(zTHttpBaseBean);

                int statusCode = zTHttpBaseBean.errorCode;
                String response = zTHttpBaseBean.rawResponse;
                if (200 == statusCode) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // optInt returns 0 when code is missing or not a number, so such a body
                        // takes the success branch.
                        int code = json.optInt("code");
                        if (0 == code) {
                            if (json.has("data")) {
                                JSONObject appLinkJson = json.getJSONObject("data");
                                String applet_link = appLinkJson.optString("app_link");
                                // The link is opened only when SchemeUtil accepts it; otherwise
                                // nothing happens and no toast is shown.
                                if (SchemeUtil.isValidForScheme(IZTLibBase.getInstance().getContext(), applet_link)) {
                                    try {
                                        Intent schemeIntent = Intent.parseUri(applet_link, Intent.URI_INTENT_SCHEME);
                                        // The component and selector are cleared and only the
                                        // BROWSABLE category is added, so the link resolves by its
                                        // data and category, not by a class named in it.
                                        schemeIntent.addCategory("android.intent.category.BROWSABLE");
                                        schemeIntent.setComponent(null);
                                        schemeIntent.setSelector(null);
                                        // A negative request code means no result is expected back
                                        // from the started activity.
                                        IZTLibBase.getInstance().getActivity().startActivityIfNeeded(schemeIntent, -1);
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            String msg = json.optString("msg");
                            String error = json.optString("error");
                            // msg takes precedence over error. If both are empty, the failed call
                            // ends without any toast.
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showToast(IZTLibBase.getInstance().getContext(), msg, 0);
                            } else if (!TextUtils.isEmpty(error)) {
                                ToastUtils.showToast(IZTLibBase.getInstance().getContext(), error, 0);
                            }
                        }

                        // Every body that parsed ends here whatever its code, so only a non-200
                        // status or a parse failure reaches the raw-response toast below.
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                ToastUtils.showToast(IZTLibBase.getInstance().getContext(), "" + response, 0);
                GiantSDKLog.getInstance().i("addChatter:" + response);
            }

            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
                GiantSDKLog.getInstance().i("addChatter:" + errorMsg);
                ToastUtils.showToast(IZTLibBase.getInstance().getContext(), errorMsg, 0);
            }

            @Override
            public void onNetFailure(Throwable ex) {
                super.onNetFailure(ex);
                GiantSDKLog.getInstance().i("addChatter:" + ex.getMessage());
                // Checks run from the most specific class down. ConnectException must come before
                // SocketException, and it, SocketTimeoutException and UnknownHostException must
                // come before IOException, because those are their superclasses and would
                // otherwise match first. Anything unmatched, including a null ex, keeps the
                // RuntimeException text.
                String msg = ZTException.RuntimeException;
                if (null != ex) {
                    if (ex instanceof SocketTimeoutException) {
                        msg = ZTException.SocketTimeoutException;
                    } else if (ex instanceof ConnectException) {
                        msg = ZTException.ConnectException;
                    } else if (ex instanceof SocketException) {
                        msg = ZTException.SocketException;
                    } else if (ex instanceof UnknownHostException) {
                        msg = ZTException.UnknownHostException;
                    } else if (ex instanceof IOException) {
                        msg = ZTException.IOException;
                    } else if (ex instanceof NullPointerException) {
                        msg = ZTException.NullPointerException;
                    } else if (ex instanceof ClassCastException) {
                        msg = ZTException.ClassCastException;
                    } else if (ex instanceof IllegalArgumentException) {
                        msg = ZTException.IllegalArgumentException;
                    } else if (ex instanceof SecurityException) {
                        msg = ZTException.SecurityException;
                    } else if (ex instanceof UnsupportedOperationException) {
                        msg = ZTException.UnsupportedOperationException;
                    }
                }
                ToastUtils.showToast(IZTLibBase.getInstance().getContext(), msg, 0);
            }
        });
    }

    /**
     * Asks the order service for the ids of purchased products. Results always go out under
     * message code 81 as type paidList, even when the request fails.
     */
    public static void getPaidList(Map<String, String> params) {
        RequestParams data = new RequestParams();

        int code = IZTLibBase.getInstance().getPlatform();
        String platform = code + "";

        String game_id = IZTLibBase.getUserInfo().get("game_id");
        String adapter = IZTLibBase.getInstance().getAdapter();
        String accid = IZTLibBase.getUserInfo().get("accid");

        data.put("channel_id", platform);
        data.put("openid", accid);

        try {
            String deviceUdid = ZTDeviceUtil.getDeviceUdid(IZTLibBase.getInstance().getContext());
            String gtime = System.currentTimeMillis() / 1000 + "";
            // gsign is the MD5 of this key followed by game_id, adapter, channel, accid and gtime,
            // each passed through getUnNullString. gtime is whole seconds, so 1500 ms since the
            // epoch gives "1".
            String evveniaHttpKey = Md5Util.strMD5(ZTConsts.GASDKHTTPKEY + deviceUdid);
            String evveniaHttpKeyParamStr = StringUtils.getUnNullString(game_id) + StringUtils.getUnNullString(adapter) + StringUtils.getUnNullString(platform) + StringUtils.getUnNullString(accid) + gtime;
            data.put("gtime", gtime);
            // If computing the signature throws, gtime and gsign are both left out and the request
            // is still sent.
            data.put("gsign", Md5Util.strMD5(evveniaHttpKey + evveniaHttpKeyParamStr));
        } catch (Exception e) {
            Log.e("giant", "getPaidList：" + e.getMessage());
        }

        Map<String, String> header = new HashMap<>();
        // The Host header is set explicitly to the order host; querySkuDetailsAsync sets it the
        // same way.
        header.put("Host", ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST);
        try {
            header.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable e) {
            Log.e("giant", "下单验签：" + e.getMessage());
        }

        // String.format fills adapter and then game_id into the joined URL pattern.
        ZTGetBuilder builder = ZTHttpService.get().url(String.format(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + ZTConsts.Config.GET_PAID_LIST, adapter, game_id));
        builder.addParams(data).addHeader(header).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

            @Override
            public void onSuccess(ZTHttpBaseBean zTHttpBaseBean) {
                super.onSuccess(zTHttpBaseBean);

                int statusCode = zTHttpBaseBean.errorCode;
                String response = zTHttpBaseBean.rawResponse;
                if (200 == statusCode) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String decStr = json.optString("data");

                        // Before hex decoding, every s, g, u and o in the data string becomes 2,
                        // 5, 7 and 9 in turn. The bytes returned by parseHexStr2Byte are read as
                        // UTF-8 and must form a JSON array; if they do not, the empty result below
                        // is sent.
                        decStr = decStr.replace("s", "2").replace("g", "5").replace("u", "7").replace("o", "9");
                        String decodeStr = new String(com.quadania.mobileappsdk.utils.Md5Util.parseHexStr2Byte(decStr), "UTF-8");
                        sendGetPaidListMsg(new JSONArray(decodeStr));
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // Failures are reported like a success, with errcode 0, but with an empty
                // productId array.
                sendGetPaidListMsg(null);
                GiantSDKLog.getInstance().i("getPaidList:" + response);
            }

            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
                sendGetPaidListMsg(null);
                GiantSDKLog.getInstance().i("getPaidList:" + errorMsg);
            }

            @Override
            public void onNetFailure(Throwable ex) {
                super.onNetFailure(ex);
                sendGetPaidListMsg(null);
                GiantSDKLog.getInstance().i("getPaidList:" + ex.getMessage());
            }

            // Sends {"type":"paidList","msg":{"productId":[...]}} with errcode 0, replacing a null
            // array with an empty one.
            private void sendGetPaidListMsg(JSONArray data) {
                JSONObject object = new JSONObject();
                if (null == data) {
                    data = new JSONArray();
                }
                try {
                    JSONObject msgObj = new JSONObject();
                    msgObj.put("productId", data);
                    object.put("type", "paidList");
                    object.put("msg", msgObj);

                    ZTMessage message = new ZTMessage();
                    message.errcode = 0;
                    message.setJson_obj(object);
                    IZTLibBase.getInstance().sendMessage(81, message);
                } catch (Exception t) {

                }
            }
        });
    }

    public static void querySkuDetailsAsync(Map<String, String> params) {
        String skuType = null != params ? params.get("skuType") : null;
        String strSkus = null != params ? params.get("skus") : null;
        StringBuilder skuStr = new StringBuilder();
        // A value that is not a JSON-array string is sent as given. An array is joined with commas
        // and no trailing comma, so ["a","b","c"] becomes "a,b,c". With null params the else
        // branch runs on a null string, which throws and is caught, leaving skus empty.
        if (null != params && !ZTGiantTools.isJSONArrayString(strSkus)) {
            try {
                skuStr.append(params.get("skus"));
            } catch (Throwable t) {
                t.printStackTrace();
            }

        } else {
            try {
                JSONArray jsonArray = new JSONArray(strSkus);
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i == jsonArray.length() - 1) {
                        skuStr.append(jsonArray.get(i));
                    } else {
                        skuStr.append(jsonArray.get(i));
                        skuStr.append(",");
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        RequestParams data = new RequestParams();
        int code = IZTLibBase.getInstance().getPlatform();
        String platform = code + "";
        String game_id = IZTLibBase.getUserInfo().get("game_id");
        String adapter = IZTLibBase.getInstance().getAdapter();
        data.put("channel_id", platform);
        data.put("skus", skuStr.toString());

        Map<String, String> header = new HashMap<>();
        header.put("Host", ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST);
        try {
            header.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable e) {
            Log.e("giant", "querySkuDetailsAsync：" + e.getMessage());
        }

        // Uses the same host header and adapter/game_id URL pattern as getPaidList, with the
        // sku-details path.
        ZTGetBuilder builder = ZTHttpService.get().url(String.format(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + ZTConsts.Config.GET_SKU_DETAILS, adapter, game_id));
        builder.addParams(data).addHeader(header).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean zTHttpBaseBean) {
                super.onSuccess(zTHttpBaseBean);

                int statusCode = zTHttpBaseBean.errorCode;
                String response = zTHttpBaseBean.rawResponse;
                if (200 == statusCode) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // getJSONArray throws when data is missing or not an array, and that leads
                        // to the empty result below.
                        JSONArray data = json.getJSONArray("data");
                        sendSkuDetatilsMsg(data);
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                sendSkuDetatilsMsg(null);
                GiantSDKLog.getInstance().i("querySkuDetailsAsync:" + response);
            }

            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
                sendSkuDetatilsMsg(null);
                GiantSDKLog.getInstance().i("querySkuDetailsAsync:" + errorMsg);
            }

            @Override
            public void onNetFailure(Throwable ex) {
                super.onNetFailure(ex);
                sendSkuDetatilsMsg(null);
                GiantSDKLog.getInstance().i("querySkuDetailsAsync:" + ex.getMessage());
            }

            // Sent with code 81 and errcode 0 as type skuDetails, with msg {"skus":[...]}.
            // Failures send an empty array in the same form.
            private void sendSkuDetatilsMsg(JSONArray data) {
                JSONObject object = new JSONObject();
                if (null == data) {
                    data = new JSONArray();
                }
                try {
                    JSONObject msgObj = new JSONObject();
                    msgObj.put("skus", data);
                    object.put("type", "skuDetails");
                    object.put("msg", msgObj);

                    ZTMessage message = new ZTMessage();
                    message.errcode = 0;
                    message.setJson_obj(object);
                    IZTLibBase.getInstance().sendMessage(81, message);
                } catch (Exception t) {

                }
            }
        });
    }

    /**
     * Reports device model, screen, memory and CPU details, plus any caller fields, to a
     * mobile-model service, signed by sign(). The reply goes back as type getMobileModel under
     * QUADANIA_CALLFUNCTION_CODE.
     */
    public static void getMobileModel(Map<String, String> params) {
        String model = ZTDeviceInfo.getInstance().getDeviceModel();
        String screenPx = ZTDeviceInfo.getInstance().getResolution();

        String mem_total = "";
        String soc = "";
        try {
            // A missing mem_total entry throws on toString. Because the cpu_model lookup comes
            // after it in the same try, soc then stays empty as well.
            mem_total = GADCWrappedData.instance(IZTLibBase.getInstance().getContext()).getGadcStorage().getDataMap().get("mem_total").toString();
            if (null != GADCWrappedData.instance(IZTLibBase.getInstance().getContext()).getGadcCpu().getDataMap().get("cpu_model")) {
                soc = GADCWrappedData.instance(IZTLibBase.getInstance().getContext()).getGadcCpu().getDataMap().get("cpu_model").toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 内存情况
        try {
            // When the data module gave no memory figure, total RAM in bytes is read from
            // ActivityManager and divided down to whole MiB, so 8589934592 bytes gives "8192".
            if (TextUtils.isEmpty(mem_total)) {
                GiantSDKLog.getInstance().i("getMobileModel:mem_total=null--no init");
                ActivityManager actManager = (ActivityManager) IZTLibBase.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                actManager.getMemoryInfo(memInfo);
                mem_total = "" + memInfo.totalMem / (1024 * 1024);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Whole seconds since the epoch; the value is sent as timestamp and is also part of the
        // signed input.
        Long timestamp = System.currentTimeMillis() / 1000;
        RequestParams data = new RequestParams();

        String game_id = IZTLibBase.getUserInfo().get("game_id");
        data.put("game_id", TextUtils.isEmpty(game_id) ? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id") : game_id);

        data.put("model", model);
        data.put("is_gp", ZTGiantTools.isGpData() ? "1" : "0");
        data.put("os", "android");
        data.put("mem_total", mem_total);
        data.put("screen_px", screenPx);
        data.put("gpu", "");
        data.put("soc", soc);
        data.put("timestamp", "" + timestamp);
        // Caller entries are put after the defaults, so a caller key such as model or timestamp
        // replaces the value set above. A failing entry is skipped on its own.
        if (null != params) {
            try {
                for (String key : params.keySet()) {
                    try {
                        data.put(key, params.get(key));
                    } catch (Throwable throwable) {

                    }
                }
            } catch (Throwable throwable) {

            }

        }

        // Signed after every field, including the caller's, is in place. The sign entry is added
        // afterwards, so it is not part of its own input.
        String sign = sign(data);
        data.put("sign", sign);

        // A server configured in user info replaces the built-in host, and the service path is
        // appended to whichever is used.
        String server = IZTLibBase.getUserInfo().get("config.server.mobile_model");
        ZTGetBuilder builder = ZTHttpService.get().url((TextUtils.isEmpty(server) ? "https://beacon.sdkvendor.example" : server) + "/service/mobile-model");
        builder.addParams(data).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

            @Override
            public void onSuccess(ZTHttpBaseBean zTHttpBaseBean) {
                super.onSuccess(zTHttpBaseBean);

                int statusCode = zTHttpBaseBean.errorCode;
                String response = zTHttpBaseBean.rawResponse;
                if (200 == statusCode) {
                    try {
                        JSONObject json = new JSONObject(response);
                        sendMsg(json);
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // A non-200 status or an unparsable body sends the raw body back as the failure
                // msg.
                sendFailMsg(response);
                GiantSDKLog.getInstance().i("getMobileModel:" + response);
            }

            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
                GiantSDKLog.getInstance().i("getMobileModel:" + errorMsg);
                sendFailMsg(errorMsg);
            }

            @Override
            public void onNetFailure(Throwable ex) {
                super.onNetFailure(ex);
                GiantSDKLog.getInstance().i("getMobileModel:" + ex.getMessage());
                sendFailMsg("");
            }

            private void sendMsg(JSONObject json) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "getMobileModel");
                    object.put("msg", json);
                    ZTMessage message = new ZTMessage();
                    message.errcode = 0;
                    message.setJson_obj(object);
                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, message);
                } catch (Throwable t) {

                }
            }

            // Unlike sendMsg, it puts type and msg directly on the message instead of building a
            // JSON object for setJson_obj.
            private void sendFailMsg(String msg) {
                try {
                    ZTMessage message = new ZTMessage();
                    message.errcode = -1;
                    message.put("type", "getMobileModel");
                    message.put("msg", msg);
                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, message);
                } catch (Throwable t) {

                }
            }
        });
    }

    /**
     * Sorts the entries by key, joins their values with no separator, appends that joined text to
     * itself and returns its MD5. Example: {timestamp:"5", game_id:"9", model:"m"} sorts to
     * game_id, model, timestamp, giving "9m5", then "9m59m5" before hashing.
     */
    private static String sign(Map<String, String> paramMap) {
        String retString = "";
        try {

            //排序参数
            List<Map.Entry<String, String>> infoIds = new ArrayList<>(paramMap.entrySet());
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> obj1, Map.Entry<String, String> obj2) {
                    //升序排序
                    return obj1.getKey().compareTo(obj2.getKey());
                }
            });
            //拼接取值
            StringBuilder beforSign = new StringBuilder();
            for (Map.Entry<String, String> entry : infoIds) {
                beforSign.append(entry.getValue());
            }
            //拼接签名key
            String signKey = beforSign.toString();
            // The string appended here is the joined values themselves, taken just before this
            // line, so the hashed text is those values twice in a row.
            beforSign.append(signKey);
            retString = beforSign.toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        //签名
        return Md5Util.strMD5(retString);
    }

    /**
     * Asks the login service for a community URL and opens it, either in the SDK's web page
     * through callFunction or with a system VIEW intent. Failures are reported as type
     * openFunWebview with errcode -1.
     */
    public static void openFunWebview(Map<String, String> params) {
        String entity = "";
        String gaplaySign = "";
        String action = "";
        String zone_id = "";
        String character = "";
        String server_name = "";
        String extra = "";
        try {
            if (null != params) {
                action = params.get("action");
                entity = params.get("entity");
                gaplaySign = params.get("gaplaySign");
                zone_id = params.get("zone_id");
                character = params.get("character");
                server_name = params.get("server_name");
                extra = params.get("extra");

            }
            // When the caller omits entity or gaplaySign, the request is made only for a logged-in
            // user, whose stored values fill the gaps below. Otherwise the method returns without
            // a request or a message.
            if (TextUtils.isEmpty(entity) || TextUtils.isEmpty(gaplaySign)) {
                if (!IZTLibBase.getInstance().isLogined()) {
                    Log.e("giant", "entity或者gaplaySign为null且没有登录不能进行社区操作");
                    return;
                }
            }
        } catch (Throwable t) {

        }

        RequestParams data = new RequestParams();
        String game_id = IZTLibBase.getUserInfo().get("game_id");
        // The language comes from the saved base-language preference and defaults to zh-CN when
        // unset.
        String lang = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "evvenia_base_Language");
        lang = TextUtils.isEmpty(lang) ? "zh-CN" : lang;
        data.put("action", action);
        // Caller values win, and user info's entity and gaplaySign are used only when the caller's
        // value is empty.
        data.put("entity", TextUtils.isEmpty(entity) ? IZTLibBase.getUserInfo().get("entity") : entity);
        data.put("gaplaySign", TextUtils.isEmpty(gaplaySign) ? IZTLibBase.getUserInfo().get("gaplaySign") : gaplaySign);
        data.put("game_id", TextUtils.isEmpty(game_id) ? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id") : game_id);
        data.put("zone_id", StringUtils.getUnNullString(zone_id));
        // view_name is stored encrypted in preferences and decrypted with AESUtils just before it
        // is sent.
        data.put("view_name", AESUtils.decrypt(ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "giant_user_view_name_safe")));
        data.put("character", StringUtils.getUnNullString(character));
        data.put("server_name", StringUtils.getUnNullString(server_name));
        data.put("extra", StringUtils.getUnNullString(extra));
        data.put("lang", lang);

        ZTPostBuilder builder = ZTHttpService.post().url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/game/fun/url");
        builder.addParams(data).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean zTHttpBaseBean) {
                super.onSuccess(zTHttpBaseBean);

                int statusCode = zTHttpBaseBean.errorCode;
                String response = zTHttpBaseBean.rawResponse;
                if (200 == statusCode) {
                    try {
                        JSONObject json = new JSONObject(response);
                        doResult(json);
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                sendFailMsg(response);
                GiantSDKLog.getInstance().i("openFunWebview:" + response);

            }

            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
                GiantSDKLog.getInstance().i("openFunWebview:" + errorMsg);
                sendFailMsg(errorMsg);
            }

            @Override
            public void onNetFailure(Throwable ex) {
                super.onNetFailure(ex);
                GiantSDKLog.getInstance().i("openFunWebview:" + ex.getMessage());
                sendFailMsg("");
            }

            private void doResult(JSONObject json) {
                try {
                    // Any code other than 0, including a missing code read as 0 by optInt only
                    // when present with another value, sends the whole body back as the error.
                    if (null == json || 0 != json.optInt("code")) {
                        sendFailMsg(json.toString());
                        return;
                    }

                    String url = json.optString("url");
                    String method = json.optString("method");
                    // method "1" opens the URL in the SDK's web page, and "3" does the same with
                    // hiddentab set to "1". Any other value falls through to a system VIEW intent.
                    if (TextUtils.equals("1", method)) {
                        Map<String, String> info = new HashMap<>();
                        info.put("url", url);
                        IZTLibBase.getInstance().callFunction("openBaseWeb", info);
                        return;
                    } else if (TextUtils.equals("3", method)) {
                        Map<String, String> info = new HashMap<>();
                        info.put("url", url);
                        info.put("hiddentab", "1");
                        IZTLibBase.getInstance().callFunction("openBaseWeb", info);
                        return;
                    }

                    Intent viewIntent = new Intent("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    viewIntent.setData(uri);
                    // The intent is started from IZTLibBase's Context, which need not be an
                    // Activity, so FLAG_ACTIVITY_NEW_TASK is set.
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Context mContext = IZTLibBase.getInstance().getContext();
                    mContext.startActivity(viewIntent);
                } catch (Throwable throwable) {

                }
            }

            // Wraps msg as {"error": msg} under the message's msg field, with type openFunWebview
            // and errcode -1.
            private void sendFailMsg(String msg) {
                try {
                    ZTMessage message = new ZTMessage();
                    message.errcode = -1;
                    message.put("type", "openFunWebview");
                    JSONObject msgJson = new JSONObject();
                    try {
                        msgJson.put("error", msg);
                    } catch (Throwable t) {

                    }
                    message.put("msg", msgJson);
                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, message);
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * Posts the stored entity and sign to the account-destroy endpoint. The mSet argument is not
     * read.
     */
    public static void deleteAccount(Map<String, String> mSet) {
        RequestParams data = new RequestParams();
        String game_id = IZTLibBase.getUserInfo().get("game_id");
        data.put("game_id", TextUtils.isEmpty(game_id) ? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id") : game_id);
        // channel_id is sent as an Integer here, where the other requests send the platform as a
        // string.
        data.put("channel_id", Integer.valueOf(IZTLibBase.getInstance().getPlatform()));
        data.put("entity", IZTLibBase.getUserInfo().get("entity"));
        data.put("sign", IZTLibBase.getUserInfo().get("sign"));
        ZTPostBuilder builder = ZTHttpService.post().url(ZTConsts.Config.CHANNEL_GAME_DESTROY);
        builder.addParams(data).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

            @Override
            public void onSuccess(ZTHttpBaseBean zTHttpBaseBean) {
                super.onSuccess(zTHttpBaseBean);

                int statusCode = zTHttpBaseBean.errorCode;
                String response = zTHttpBaseBean.rawResponse;
                // Any 200 reply clears accid and sends QUADANIA_LOGOUT with errcode 0, without
                // reading the body.
                if (200 == statusCode) {
                    try {
                        IZTLibBase.getInstance().getUserInfo().set("accid", null);
                        ZTMessage message = new ZTMessage();
                        message.errcode = 0;
                        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_LOGOUT, message);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                GiantSDKLog.getInstance().i("channeldeleteAccount" + response);
            }

            // Server and network failures are only logged, so the caller receives no logout or
            // failure message.
            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
                GiantSDKLog.getInstance().i("channel deleteAccount:" + errorMsg);
            }

            @Override
            public void onNetFailure(Throwable ex) {
                super.onNetFailure(ex);
                GiantSDKLog.getInstance().i("channeldeleteAccount:" + ex.getMessage());
            }
        });
    }

    /**
     * This method and the two after it have empty bodies, so calling them has no effect.
     */
    public static void measureNetworkRate() {
    }

    public static void measureNetworkRate(Activity activity, JSONObject paramJson) {
    }

    public static void startLog(Activity activity) {
    }
}
