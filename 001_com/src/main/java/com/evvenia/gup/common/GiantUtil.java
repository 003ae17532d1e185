/*
 * Static helpers for the SDK's account flow: they turn a server login or bind response into an
 * AccountBean, store it, and tell the game through GiantSdkApi callbacks or ZTLibGiant/IZTLibBase
 * messages. The login, auto-login, switch and bind paths all go through saveLoginAccountInfo. That
 * method writes the account to the DBManager database and, unless GiantSdkApi holds an authorize
 * code or token, copies it into ZTSharedPrefs and clears the logout flag. Later steps read that
 * saved state back from preferences, as the user-center URL builder does with uid and level, so
 * the save has to come first. The other helpers build a device UUID, mask account names for
 * display, start activities and the in-app browser, and throttle repeated clicks through two
 * static fields that every caller shares.
 */
package com.evvenia.gup.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.sdk.report.AESUtils;
import com.evvenia.gup.utils.GLog;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.permission.GaPrivacyH5Activity;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GiantUtil {
    /**
     * Directory on external storage for the cached UUID. getUUID reads the joined path UUIDPATH +
     * uuidFileName but writes with the two parts passed separately, so both must stay consistent.
     */
    public static final String UUIDPATH = "/giant/uuid/";
    public static final String uuidFileName = "uuid.txt";
    private static final String TAG = "GiantUtil";
     /**
      * Time in milliseconds of the last accepted click. It is shared by checkDoubleClick and
      * isFastDoubleClick across all callers and starts at 0, so the first check never counts as a
      * repeat.
      */
     private static long lastClickTime;
    /**
     * Id of the most recent control passed to checkDoubleClick; it is -1 before any click.
     */
    public static int firstClickID=-1;

    /**
     * 各种策略保证获取到UUID
     * 1全局配置文件
     * 2缓存文件
     * 3尝试生成赋值应用持续存在的全局UUID
     */
    public static String getUUID(Context mContext) {
        // The lookup order is preferences, then the card file, then a fresh random value. An id
        // therefore survives the loss of either store as long as the other still holds it.
        String UUID = ZTSharedPrefs.getString(mContext, "UUID");
        try {
            if (!TextUtils.isEmpty(UUID)) {
                return UUID;
            } else {
                //检查SD卡上面是否有UUID缓存文件
                UUID = ZTGiantTools.readFromSDCard(UUIDPATH + uuidFileName);
                // A value found on the card is returned without being written to preferences, so
                // each later call reads the card again.
                if (!TextUtils.isEmpty(UUID)) {
                    return UUID;
                } else {
                    //创建UUID
                    UUID = java.util.UUID.randomUUID().toString();
                    //保存到SD卡上
                    ZTGiantTools.writeTOSDCard(UUIDPATH, uuidFileName, UUID);
                    //保存到配置中
                    ZTSharedPrefs.putPair(mContext, "UUID", UUID);
                }
            }
        } catch (Exception e) {
            // Any exception from reading, generating or writing ends here and yields a fixed
            // placeholder, so callers always get a non-null string. A value generated just before
            // a failing write is discarded.
            e.printStackTrace();
            return "000000000000000";

        }

        return UUID;
    }


    /**
     * 简单校验手机号
     * @param phoneNum
     * @return true is 11位数字
     */
    public static boolean checkPhoneNum(String phoneNum) {
       // matches requires the whole string to fit, so only exactly eleven ASCII digits pass. For
       // example 13800000000 passes, while +8613800000000 or 138 0000 0000 fail. Null and empty
       // return false before the regex runs.
       if(TextUtils.isEmpty(phoneNum))return false;
       else{
          return  phoneNum.matches("\\d{11}");
       }
    }

    /***
     * 替换个人中心地址中的用户id字段
     *
     * @param baseUrl
     * @param uid
     * @return
     */
    public static String replaceUrlUID(String baseUrl, String uid) {
        // Returns the URL untouched when it is empty or has no {:uid} marker.
        if (TextUtils.isEmpty(baseUrl) || !baseUrl.contains("{:uid}")) {
            //如果base先为空，直接返回
            return baseUrl;
        }
        // replace substitutes every occurrence, so center/{:uid}?a={:uid} with uid 42 becomes
        // center/42?a=42. An empty or null uid leaves the marker in place.
        if (!TextUtils.isEmpty(uid)) {
            return baseUrl.replace("{:uid}", uid + "");
        }
        return baseUrl;
    }


    public static void vistorLoginOK(final GiantInvocation methodType, Context context, JSONObject json, String authCode) {
        try {
            // Stores only the account field of the visitor's account object, then runs the shared
            // login path. The cast of context to Activity can throw after this write; the
            // exception is then only printed and the game gets no callback.
            ZTSharedPrefs.putPair(context, "giant_visitor_login_info", new Gson().fromJson(json.get("account").toString(), AccountBean.class).getAccount());
            GiantUtil.loginSuccessData(methodType, (Activity) context, json, authCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存账号，但是不会回调用户登录成功方法
     */
    public static AccountBean saveAccountInfoOnly(Activity context, JSONObject json, String authCode) {
        try {
            // Any parse failure, such as a missing account key, is logged and null is returned, so
            // callers must check for null.
            AccountBean mAccountBean = new Gson().fromJson(json.get("account").toString(), AccountBean.class);
            mAccountBean.setToken(json.optString("token"));
            mAccountBean.setAuthCode(authCode);
            // channel_info is attached before saving, so the bean passed to saveLoginAccountInfo
            // and returned to the caller already carries it.
            if (json.has("channel_info")) {
                mAccountBean.setChannel_info(json.getJSONObject("channel_info"));
            }
            saveLoginAccountInfo(context, mAccountBean);
            GiantSDKLog.getInstance().d("GiantUtil-saveAccountInfoOnly", "保存用户信息成功");
            return mAccountBean;
        } catch (Exception e) {
            GiantSDKLog.getInstance().d("GiantUtil-saveAccountInfoOnly", "保存用户信息失败,:" + e.getMessage());
        }
        return null;
    }

    /**
     * 保存账号信息并通知游戏登录成功
     */
    public static void loginSuccessWithAccountBean(Activity context, GiantInvocation methodType, AccountBean mAccountBean) {

        try {
            // The save comes before the callback. An exception in either is logged and swallowed,
            // so the game may get no notification.
            GiantUtil.saveLoginAccountInfo(context, mAccountBean);
            // A non-null channel_info selects the LOGIN_SWITCH_CHANNEL_INFO status; otherwise the
            // status is LOGIN_SUCCESS.
            if (mAccountBean.getChannel_info() != null) {
                GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend", "channel info not null");
                GiantSdkApi.getInstance().onLoginComplete(methodType, context, GiantSdkApi.GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO, mAccountBean);
            } else {
                GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend", "channel info null");
                GiantSdkApi.getInstance().onLoginComplete(methodType, context, GiantSdkApi.GiantApiStatus.LOGIN_SUCCESS, mAccountBean);
            }
            GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend", "通知游戏成功");
        } catch (Exception e) {
            GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend", "通知游戏失败，：" + e.getMessage());
        }
    }


    /**
     * 保存账号信息，并根据opType通知游戏登录成功或绑定成功
     */
    public static void bindSuccessWithAccountBean(Activity context, GiantInvocation methodType, String loginType, AccountBean mAccountBean) {

        // The save runs outside any try block, so an exception here goes up to the caller and
        // nothing is sent.
        saveLoginAccountInfo(context, mAccountBean);
        GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean", "opType is:" + loginType);
        if (mAccountBean.getChannel_info() != null) {

            try {

                // The message is built from the library's current context cast to Activity, not
                // from the passed activity, which is finished right after.
                ZTMessage message = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), mAccountBean.getChannel_info());
                ActivityUtils.finishActivity(context);
                Log.e(TAG, "bindSuccessWithAccountBean: finish");
                // Only the exact string login takes the login branch; any other value, including
                // null, sends the bind message with code 33. Both branches first clear the
                // application's activity list when an application instance exists.
                if ("login".equals(loginType)) {
                    if (ZTBaseApplication.getInstance() != null) {
                        ZTBaseApplication.getInstance().clearActivity();
                    }
                    ZTLibGiant.getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, message);
                    GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean", "login message");
                } else {
                    if (ZTBaseApplication.getInstance() != null) {
                        ZTBaseApplication.getInstance().clearActivity();
                    }
                    ZTLibGiant.sendThirdBindSuccessMessage(33, message);
                    GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean", "bind message");
                }

            } catch (Exception e) {
                GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean", "send message exception:" + e.getMessage());
            }
        } else {
            // Without channel_info the account is still saved, but the game is not notified.
            GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean", "onBindSuccess json is not included  channel_info");

        }

    }

    //保存登录成功后个人信息，并转化 负责通知游戏登录成功（保存到DB和ShareP)
    public static void loginSuccessData(final GiantInvocation methodType, Activity context, JSONObject json, String authCode) {
        try {
            Gson gson = new Gson();
            // A missing account key throws here, before anything is saved, and the catch only
            // prints it.
            AccountBean bean = gson.fromJson(json.get("account").toString(), AccountBean.class);
            bean.setToken(json.optString("token"));
            bean.setAuthCode(authCode);
            saveLoginAccountInfo(context, bean);

            // Here channel_info is set after saving, so the bean handed to saveLoginAccountInfo
            // does not carry it yet. The callback status depends only on whether the key exists.
            if (json.has("channel_info")) {
                bean.setChannel_info(json.getJSONObject("channel_info"));
                GiantSdkApi.getInstance().onLoginComplete(methodType, context, GiantSdkApi.GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO, bean);
            } else {
                GiantSdkApi.getInstance().onLoginComplete(methodType, context, GiantSdkApi.GiantApiStatus.LOGIN_SUCCESS, bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 自动登录和切换账号成功的处理，包括保存账号信息，回调游戏
     *
     * @param json
     */
    public static void loginAutoOrSwitchData(final GiantInvocation methodType, Activity context, JSONObject json, String authCode) {
        try {
            Gson gson = new Gson();
            AccountBean bean = gson.fromJson(json.get("account").toString(), AccountBean.class);
            bean.setToken(json.optString("token"));
            bean.setAuthCode(authCode);
            // Saving happens before the branch below. When GiantSdkApi holds neither an authorize
            // code nor a token, the save resets giant_user_is_logout to false, so in that case the
            // branch depends only on isLogined.
            saveLoginAccountInfo(context, bean);

            //已登录且非退出状态时回调登录成功，否则回调切换账号成功
            if (IZTLibBase.getInstance().isLogined()
                    && !ZTSharedPrefs.getBoolean(context.getApplicationContext(), "giant_user_is_logout")) {

                if (json.has("channel_info")) {//判断渠道
                    bean.setChannel_info(json.getJSONObject("channel_info"));
                    GiantSdkApi.getInstance().onLoginComplete(methodType, context, GiantSdkApi.GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO, bean);
                } else {
                    GiantSdkApi.getInstance().onLoginComplete(methodType, context, GiantSdkApi.GiantApiStatus.LOGIN_SUCCESS, bean);
                }

            } else {
                //切换账号成功
                if (json.has("channel_info")) {//判断渠道
                    bean.setChannel_info(json.getJSONObject("channel_info"));
                    GiantSdkApi.getInstance().onSwitchComplete(methodType, context, GiantSdkApi.GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO, bean);
                } else {
                    GiantSdkApi.getInstance().onSwitchComplete(methodType, context, GiantSdkApi.GiantApiStatus.SWITCH_LOGIN_SUCCESS, bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload takes the raw response so it can check realname before saving.
     */
    public static void saveLoginAccountInfo(Context mContext, AccountBean bean, JSONObject json) {
        //实名信息被拒绝(reject为19)时不保存
        try {
            // Any error while reading realname is ignored and the save goes ahead, including when
            // json is null.
            if (json.has("realname")) {
                JSONObject realname = json.getJSONObject("realname");
                if (realname.has("reject") && realname.optInt("reject") == 19) {
                    return;
                }
            }
        } catch (Throwable e) {
        }
        saveLoginAccountInfo(mContext, bean);
    }

    public static void saveLoginAccountInfo(Context mContext, AccountBean bean) {
        //插入数据到DB
        ContentValues values = new ContentValues();
        // Only these fields go into ContentValues. Token and channel info are not among them; the
        // bean itself is passed alongside.
        values.put("uid", bean.getUid());
        values.put("viewName", bean.getView_name());
        values.put("mobile", bean.getMobile());
        values.put("account", bean.getAccount());
        // An empty nation code is stored as 86. A bean with nationcode null saves 86, while one
        // with 1 saves 1.
        if (TextUtils.isEmpty(bean.getNationcode())) {
            values.put("nationCode", "86");
        } else {
            values.put("nationCode", bean.getNationcode());
        }
        // The authCode column is only in the values when a code exists.
        if (!TextUtils.isEmpty(bean.getAuthCode())) {
            values.put("authCode", bean.getAuthCode());
        }
        values.put("loginType", bean.getType());//登录类型
        // When GiantSdkApi has an authorize code or a token, only the database is written, through
        // insterOrUpdateToStart. Preferences and the logout flag then keep their old values.
        if((!TextUtils.isEmpty(GiantSdkApi.authorize_code))||!TextUtils.isEmpty(GiantSdkApi.token)){
             DBManager.getInstance(mContext).insterOrUpdateToStart(values,bean,mContext);
        }else{
             // Otherwise the database, the preference copy and the logout flag are all updated,
             // which is the state loginAutoOrSwitchData reads right after.
             DBManager.getInstance(mContext).insterOrUpdate(values, bean);
            //保存数据到ShareP
            saveAccountIntoSP(mContext, bean);
            //非退出状态，手动登录时要把这个状态值置为false
            ZTSharedPrefs.putPair(mContext, "giant_user_is_logout", false);
        }
    }


    /**
     * 双击按钮
     *
     * @param clickId
     * @return 返回是否为多次重复点击
     */
    //防止重复点击
    public static boolean checkDoubleClick(int clickId) {
        // && short-circuits, so isFastDoubleClick runs only when the same id is clicked twice in a
        // row. A click on a different id sets lastClickTime to now, and it always becomes the
        // new firstClickID.
        boolean isDobleClick = firstClickID == clickId && isFastDoubleClick();
        // Trace: id 5 at t=1000 after another id gives false and sets lastClickTime to 1000. Id 5
        // again at t=1500 gives true (500 < 800) without moving lastClickTime. Id 5 at t=2400
        // gives false (1400) and moves it to 2400.
        if (firstClickID != clickId) {
            lastClickTime = System.currentTimeMillis();
        }
        firstClickID = clickId;
        return isDobleClick;

    }

    /**
     * 一般用来部分控件的点击，避免频繁操作，使用800毫秒
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The window is strictly between 0 and 800 ms, so a zero gap in the same millisecond, or a
        // clock that went backwards, counts as a new click. A rejected click does not update
        // lastClickTime, so the window is always measured from the last accepted click.
        if (0 < timeD && timeD < 800) {
            GLog.d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static int getAccountCount(Activity context) {

        if (context == null) {
            return 0;
        } else {
            // Counts rows by loading every stored account through queryAll.
            return DBManager.getInstance(context).queryAll().size();
        }
    }

    //跳转飞书
    public static void gotoFeiShu(Activity act) {
        // Checks the hard-coded package name. When it is installed, the browser opens through
        // gotoWebviewAc with type 8; otherwise a toast is shown and nothing else happens.
        boolean isAppInstalled = AppUtils.isAppInstalled("com.ss.android.lark");

        if (isAppInstalled) {
            //用中转H5
            GiantUtil.gotoWebviewAc(act, "", 8, "", GiantInvocation.UI);
        } else {
            ToastUtils.showToast(act, "您尚未安装飞书，无法登录！", 0);
        }

    }

    //绑定飞书
    public static void bindFeiShu(Activity act) {

        boolean isAppInstalled = AppUtils.isAppInstalled("com.ss.android.lark");
        if (isAppInstalled) {
            try {

                // The auth code is looked up in the database by the uid saved in preferences. Type
                // 9 has no case in gotoWebviewAc, so the base user-center URL is used. Any failure
                // here is swallowed silently.
                String mUid = ZTSharedPrefs.getString(act, GiantConsts.UserInfo.GIANT_USER_UID);
                String authCode = DBManager.getInstance(act).queryAuthCode(mUid);
                GiantUtil.gotoWebviewAc(act, "", 9, authCode, GiantInvocation.UI);

            } catch (Throwable e) {
            }
        } else {
            ToastUtils.showToast(act, "您尚未安装飞书，无法绑定！", 0);
        }
    }

    /**
     * 根据type ,跳转到不同的H5
     */
    public static void gotoWebviewAc(Activity act, String mAccount, int type, String authCode, GiantInvocation giantInvocation, String... params) {

        // Defaults to the base user-center URL, which every type without a case, such as 2, 7 or
        // 9, keeps.
        String athena_url = GiantConsts.Url.REQ_URL_POST_USERCENTER;
        StringBuilder mBuilder = new StringBuilder();
        String uid = "";
        String _gameID = "";
        String lang = "";

        String is_gp = "";
        String account_type = "";
        // The preference reads share one guard. A failure partway through leaves the later values
        // as empty strings in the final URL.
        try {
            _gameID = ZTSharedPrefs.getString(act, "game_id");

            uid = ZTSharedPrefs.getString(act, GiantConsts.UserInfo.GIANT_USER_UID);
            lang = ZTSharedPrefs.getString(act, "evvenia_base_Language");
            // An unset language or one equal to EVVENIA_LANGUAGE_ZH maps to zh-CN; any other
            // stored value is sent unchanged.
            if (TextUtils.isEmpty(lang) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(lang)) {
                lang = "zh-CN";
            }

            is_gp = "";

            if (ZTGiantTools.isOverseas()) {
                is_gp = "1";
            } else {
                is_gp = "0";
            }

            // The stored level is sent as a decimal string; after saveAccountIntoSPNull it is -1.
            account_type = ZTSharedPrefs.getInt(act, GiantConsts.UserInfo.GIANT_USER_LEVEL) + "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Login button list from the config, defaulting to 0|1|2 when absent.
        String loginType = IZTLibBase.getUserInfo().get("config.login_button_list") == null ? "0|1|2" : IZTLibBase.getUserInfo().get("config.login_button_list");

        switch (type) {

            case 0:
                // Types 0 and 11 append s= and the current time, so each open gets a distinct URL.
                athena_url = GiantConsts.Url.REQ_URL_POST_USERCENTER + "s=" + System.currentTimeMillis();
                break;
            case 1:
                athena_url = String.format(GiantConsts.Url.REQ_URL_FORGET_PASSWORD, mAccount);
                break;
            case 3:
                athena_url = GiantConsts.Url.REQ_URL_REAl_NAME;
                break;
            case 4:
                athena_url = GiantConsts.Url.REQ_URL_MODIFY_PASSWORD;
                break;
            case 5:
                athena_url = GiantConsts.Url.REQ_URL_MOBILE_BINDINGS;
                break;

            case 6:
                try {
                    // Type 6 needs the phone number as the first extra argument. Without one, the
                    // index error is printed and the base URL is used.
                    String phoneNumber = params[0];
                    athena_url = String.format(GiantConsts.Url.REQ_URL_SMS_RECEIVE, phoneNumber);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                break;

            case 8:
                //测试页面
                athena_url = "http://203.0.113.72/tmp/athena_h5_test.html";
                break;
            case 10:
                athena_url = GiantConsts.Url.REQ_URL_DELETE_ACCOUNT;
                break;

            case 11:
                athena_url = GiantConsts.Url.REQ_URL_MOBILE_VERIFY + "s=" + System.currentTimeMillis();
                break;

            default:
                break;
        }

        // Every parameter is appended with a leading &. For example, uid 42, game 7, level 1, not
        // overseas and no stored language give
        // ...&uid=42&login_type=0|1|2&game_id=7&account_type=1&is_gp=0&lang=zh-CN.
        mBuilder.append(athena_url).
                append("&uid=").append(uid).
                append("&login_type=").append(loginType).
                append("&game_id=").append(_gameID).
                append("&account_type=" + account_type).
                append("&is_gp=").append(is_gp).
                append("&lang=").append(lang);

        // Opens the composed URL in the SDK's in-app browser; the last two arguments are fixed.
        IZTLibBase.getInstance().openAthenaBrowser(act, mBuilder.toString(), "0", "");

    }

    /**
     * 保存账号信息到ShareP
     */
    public static void saveAccountIntoSP(Context mContext, AccountBean mAccountBean) {

        // uid and type are stored in plain form, while view name, mobile and account go through
        // AESUtils.encrypt, so readers must decrypt those three.
        ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_UID, mAccountBean.getUid());
        ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_LEVEL, mAccountBean.getType());
        ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, AESUtils.encrypt(mAccountBean.getView_name()));
        ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_MOBILE, AESUtils.encrypt(mAccountBean.getMobile()));
        ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_ACCOUNT, AESUtils.encrypt(mAccountBean.getAccount()));
        // The gift key is written only when the stored giftType string equals this account's type,
        // for example giftType 2 and type 2; otherwise its old value stays.
        if (TextUtils.equals(ZTSharedPrefs.getString(mContext, "giftType"), mAccountBean.getType() + "")) {
            ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_GIF, mAccountBean.getType() + "");
        }
        // The last-login entry records the account type, the same value as the level key.
        ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_LASTLOGIN, mAccountBean.getType());
    }

    /**
     * 存在旧账号名时，清空旧账号名、手机号和账号，并把旧账号名加密后保存为当前账号名
     */
    public static void saveAccountIntoSPNullOld(Context mContext) {

        // The old name is read as stored and only encrypted when moved. Clearing the old key makes
        // a second call do nothing until that key is set again.
        String mViewName = ZTSharedPrefs.getString(mContext, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME_OLD);

        if (!TextUtils.isEmpty(mViewName)) {
            ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME_OLD, "");
            ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_MOBILE, "");
            ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_ACCOUNT, "");
            ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, AESUtils.encrypt(mViewName));
        }

    }

    public static void saveAccountIntoSPNull(Context mContext) {

        // Level -1 marks that no account is saved. It differs from 0, the level at which the bind
        // paths clear the stored visitor login info.
        ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_UID, "");
        ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_LEVEL, -1);
        ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, "");
        ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_MOBILE, "");
        ZTSharedPrefs.putPair(mContext, GiantConsts.UserInfo.GIANT_USER_ACCOUNT, "");
        ZTSharedPrefs.putPair(mContext, "onekeylogin_authcode", "");
    }

    public static void showToast(Context mContext, String msg) {
        // Wraps ToastUtils with duration argument 0.
        ToastUtils.showToast(mContext, msg, 0);
    }

    //获取styleable文件夹下资源路径的id
    public static int getStyleableId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package.
        return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
    }

    //获取attrs文件夹下资源路径的id
    public static int getAttrId(Context context, String name) {
        // Same lookup for attr resources, also returning 0 when the name is missing.
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    //获取登录超时的提示文案，账号长度不小于5时部分隐藏
    public static String getVerificationInfo(String mAccount) {
        if (!TextUtils.isEmpty(mAccount)) {
            // Names of five or more characters keep the first three and last two characters around
            // ****, so abcdefg gives abc****fg. Shorter names are shown whole.
            if (mAccount.length() >= 5) {
                return "账号：" + mAccount.substring(0, 3) + "****" + mAccount.substring(mAccount.length() - 2) + "登录已超时，请重新验证";
            } else {
                return mAccount + "登录已超时，请重新验证";
            }

        } else {
            return "登录已超时，请重新验证";
        }
    }

    /**
     * 获取切换账号按钮的默认文案
     *
     * @param name
     * @return
     */
    public static String getFormatString(String name) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            // Same masking as getVerificationInfo; an empty or null name falls back to the
            // default-account label.
            if (name.length() >= 5) {
                builder.append(name.substring(0, 3)).append("****").append(name.substring(name.length() - 2));
            } else {
                builder.append(name);
            }
        } else {
            builder.append("默认账号");
        }
        return builder.toString();
    }

    /**
     * 忘记密码、手机号码验证码
     */
    public static void startIntentBase(Context mActivity, Class<?> clazz, String mAccount, String nationCode, boolean isRegister) {
        // Passes -1 as privacyType, the default when the screen is not for an agreement.
        startIntentBase(mActivity, clazz,  mAccount,nationCode, isRegister,-1);
    }

    /**
     * @param privacyType 1-隐私 2-用户协议 -1默认值
     */
    public static void startIntentBase(Context mActivity, Class<?> clazz, String mAccount, String nationCode, boolean isRegister,  int privacyType) {
        Intent intent = new Intent();
        intent.setClass(mActivity, clazz);

        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, isRegister);
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, mAccount);//手机号码
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE, nationCode);//国码
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_PRIVACY_TYPE, privacyType);//1-隐私 2-用户协议
        // The activity is started from the library's current activity, not from mActivity, which
        // only supplies the package for the component.
        IZTLibBase.getInstance().getActivity().startActivity(intent);
    }

    /**
     * 隐私协议、用户协议H5调用入口
     *
     * @param mUrl
     * @param functionType 1-隐私 2-用户协议
     */
    public static void startIntentBase(Context mActivity, String mUrl, int functionType) {
        // Puts the URL and the function type (1 or 2) into the intent. Like the overload above, it
        // starts from the library's current activity.
        Intent intent = new Intent(mActivity, GaPrivacyH5Activity.class);
        intent.putExtra(ZTBaseWebActivity.WEB_FUNCTIONTYPE, functionType);
        intent.putExtra(ZTBaseWebActivity.WEB_URL, mUrl);
        Log.d(TAG, "startIntentBase: " + IZTLibBase.getInstance().getActivity() + ",context :" + mActivity);
        IZTLibBase.getInstance().getActivity().startActivity(intent);
    }


    //绑定手机号码或其他账号的情况，更新authcode 发送消息给游戏方
    public static void updateAuthCodeSendMsg(Context context, JSONObject json, String authCode) throws JSONException {

        //更新authcode
        // This is read before onlyUpdateAuthCode. When that save goes through saveAccountIntoSP,
        // the level is overwritten with the new account's type.
        int accountlevel = ZTSharedPrefs.getInt(context, GiantConsts.UserInfo.GIANT_USER_LEVEL);
        // Saves the account and the new auth code first. A missing account key throws
        // JSONException to the caller before any message is sent.
        onlyUpdateAuthCode(context, json, authCode);

        String mAccount = ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_UID);

        // 游客 转成正常账号，清空游客信息
        if (json.has("channel_info")) {//判断渠道

            // Visitor info is cleared only when the level read before saving was 0.
            if (accountlevel == 0) {
                ZTSharedPrefs.putPair(context, "giant_visitor_login_info", "");
            }

            try {
                String opType = "";
                if (json.has("optype") && !TextUtils.isEmpty(json.getString("optype"))) {
                    opType = json.getString("optype");//{"optype":"login"}代表游客绑定账号登陆回调
                }
                // Built from the library's current context cast to Activity. Any exception,
                // including a failed cast, is printed and nothing is sent.
                ZTMessage message = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), json.getJSONObject("channel_info"));

                // For opType login, the activity list is cleared and activities of the current
                // activity's class are finished before the login message goes out. Any other
                // opType sends the bind message with code 33.
                if ("login".equals(opType)) {
                    if (ZTBaseApplication.getInstance() != null) {
                        ZTBaseApplication.getInstance().clearActivity();
                    }
                    ActivityUtils.finishActivity(IZTLibBase.getInstance().getActivity().getClass());
                    ZTLibGiant.getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, message);


                } else {
                    ZTLibGiant.sendThirdBindSuccessMessage(33, message);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without channel_info the auth code is still saved, but the game gets no message.
            GLog.d("onBindSuccess  json is not included  channel_info");
        }
    }

    /**
     * 给游戏回传按钮点击状态
     *
     * @param btnType
     * @throws JSONException
     */
    public static void callFuncUpdateAuthCodeSendMsg(Context context, JSONObject json, String authCode, String btnType) throws JSONException {

        //更新authcode
        int accountlevel = ZTSharedPrefs.getInt(context, GiantConsts.UserInfo.GIANT_USER_LEVEL);
        // Same save and visitor cleanup as updateAuthCodeSendMsg, but the result is always sent as
        // a call-function message whatever opType says.
        onlyUpdateAuthCode(context, json, authCode);


        // 游客 转成正常账号，清空游客信息
        if (json.has("channel_info")) {//判断渠道

            if (accountlevel == 0) {
                ZTSharedPrefs.putPair(context, "giant_visitor_login_info", "");
            }

            try {
                String opType = "";
                if (json.has("optype") && !TextUtils.isEmpty(json.getString("optype"))) {
                    opType = json.getString("optype");//{"optype":"login"}代表游客绑定账号登陆回调
                }
                Log.e("giant", "optype " + opType);
                ZTMessage message = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), json.getJSONObject("channel_info"));

                // btnType is carried under the key type; opType is only logged here and never
                // changes the message.
                message.put("type", btnType);

                IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, message);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            GLog.d("onBindSuccess  json is not included  channel_info");
        }
    }

    //更新本地authcode并保存账号信息
    public static void onlyUpdateAuthCode(Context context, JSONObject json, String authCode) throws JSONException {

        Gson gson = new Gson();
        AccountBean bean = gson.fromJson(json.get("account").toString(), AccountBean.class);
        bean.setToken(json.optString("token"));

        // Auth code priority: first a non-empty authentication field in the response, then the
        // authCode argument if it is non-null. With neither, setAuthCode is not called.
        if (json.has("authentication") && !TextUtils.isEmpty(json.getString("authentication"))) {
            bean.setAuthCode(json.getString("authentication"));
        } else {
            if (authCode != null) {
                bean.setAuthCode(authCode);
            }
        }
        // saveLoginAccountInfo leaves an empty auth code out of the database values.
        GiantUtil.saveLoginAccountInfo(context, bean);

    }

    public static String getwebType(int src) {

        // Maps a type number to a label: 0 gives UserCenter and 5 gives bindPhone, while 2, 8 and
        // any unlisted number give other.
        if (0 == src) {
            return "UserCenter";
        }
        if (1 == src) {
            return "Password";
        }
        if (3 == src) {
            return "idcard-auth";
        }
        if (4 == src) {
            return "Password_changes";
        }
        if (5 == src) {
            return "bindPhone";
        } else if (6 == src) {
            return "sms-receive";
        } else if (7 == src) {
            return "overseas";
        } else {
            return "other";
        }
    }
}
