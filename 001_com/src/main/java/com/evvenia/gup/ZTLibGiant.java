/*
 * Adapts the IZTLibBase platform interface to the GiantSdkApi account and payment backend. Most
 * instance overrides run the superclass version first and then forward to the GiantSdkApi
 * singleton. The login and switch-account paths first reset static GiantSdkApi fields (token,
 * authorize_code) and record a login-way number in ZTSharedPrefs under "giant_user_login_ways".
 * Payment stores the ZTPayInfo with setPayInfo so that postPayQuadaNia can rebuild a GiantPayReq
 * from it later. The static helpers that take a Map<String, String> read keys such as "type",
 * "account" and "password" and dispatch to GiantSdkApi, EmailNoUiModel, GiantSDKOverseasApi,
 * MShareSDK or reflected classes; where they report back, they send ZTMessage objects through the
 * singleton's sendMessage under ZTConsts codes.
 */
package com.evvenia.gup;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.api.ConvertAccountBean;
import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.api.GiantSDKOverseasApi;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ThirdRelationApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpmodel.EmailNoUiModel;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.GAOneKeyLoginManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.widget.GiantToast;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter "quadania3". It forwards each IZTLibBase call to the base class first, then to
 * GiantSdkApi.
 */
public class ZTLibGiant extends IZTLibBase {

    @Override
    public int getPlatform() {
        // Falls back to 1 when config.channel_id is empty or absent. A non-numeric value makes
        // parseInt throw, and the empty catch swallows it, so "12" gives 12 but "abc" still gives
        // 1.
        int platform = 1;
        try {
            String id = getUserInfo().get("config.channel_id");
            if (!TextUtils.isEmpty(id)) {
                platform = Integer.parseInt(id);
            }
        } catch (Throwable e) {
        }
        return platform;
    }

    @Override
    public String getChannelSDKVersion() {
        // The channel SDK version reported to callers is the framework version itself.
        return getFrameworkVersion();
    }

    @Override
    public String getAdapter() {
        return "quadania3";
    }

    @Override
    public boolean isHasCenterQuadaNia() {
        return true;
    }

    @Override
    public boolean isHasSwitchAccountQuadaNia() {
        return true;
    }

    @Override
    public void initQuadaNia(String appId, String appName, boolean isLandscape, IZTListener listener) {
        super.initQuadaNia(appId, appName, isLandscape, listener);
    }

    @Override
    public void initEVVENIAChannelBack(String appId, String appKey, boolean isLandscape) {
        // Only in debug mode is a true value stored under the key that GLog.getLogAll() returns.
        if (IZTLibBase.getInstance().getDebugMode()) {
            ZTSharedPrefs.putPair(mActivity, GLog.getLogAll(), true);
        }
        // A failure to start one-key login is only logged, so GiantSdkApi.onCreate and the share
        // SDK setup below still run.
        try {
            //初始化一键登录核心SDK
            GAOneKeyLoginManager.init(mActivity.getApplicationContext());
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:Onekeylogininit|Exception：" + e.getMessage());

        }
        GiantSdkApi.getInstance().onCreate(mActivity);
        // MShareSDK is initialised only while it has no context, so a second channel init does not
        // initialise it again.
        if (MShareSDK.getInstance().getContext() == null) {
            MShareSDK.initSdk(mActivity);
        }
    }

    // 有授权码时打开授权登录页
    public void doOauth(Intent intent) {
        // Opens GupAuthorizeLoginActivity by class name, and only when the static authorize_code
        // is non-empty and the build is not overseas. Any exception, including one from a missing
        // activity, is printed and dropped.
        try {
            if (!TextUtils.isEmpty(GiantSdkApi.authorize_code) && !ZTGiantTools.isOverseas()) {
                Intent giantOauthIntent = new Intent();
                giantOauthIntent.setClassName(IZTLibBase.getInstance().getActivity().getPackageName(), "com.evvenia.gup.ui.GupAuthorizeLoginActivity");
                // NEW_TASK is added because the start call goes through the stored mActivity, and
                // the intent is built with the package name of the base instance's activity.
                giantOauthIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(giantOauthIntent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntentQuadaNia(Intent intent) {
        super.onNewIntentQuadaNia(intent);
        // Authorization handling is skipped until the base library reports it is initialised; the
        // superclass call above runs either way.
        if (IZTLibBase.isInit(null)) {
            doOauth(intent);
        } else {
            Log.i("giant", "onNewIntentQuadaNia no init");
        }
    }

    @Override
    public void loginQuadaNia(String pkgCode, String childPkgCode, boolean isAutoLogin) {
        super.loginQuadaNia(pkgCode, childPkgCode, isAutoLogin);
        GLog.w("loginQuadaNia", "开始登录 - isAutoLogin : " + isAutoLogin);
        // Records login way 1 before deciding how to log in, so the value is stored even when the
        // authorization branch is taken.
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 1);
        // With a pending authorize_code, no doLogin call is made here; the code only sets
        // GiantSdkApi.isCallLogin to true.
        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            Log.i(TAG, "doLogin: authorize_code is no null");
            GiantSdkApi.isCallLogin = true;
        } else {
            login(isAutoLogin);
        }
    }

    @Override
    public void scanCodeLogin() {
        GLog.w("scanCodeLogin", "开始扫码登录");
        // Scan-code login records login way 25 and always starts a non-automatic login.
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 25);
        login(false);
    }

    @Override
    public void logoutQuadania() {
        super.logoutQuadania();
        GiantSdkApi.getInstance().doLogout();
    }

    @Override
    public void switchAccountQuadaNia() {
        super.switchAccountQuadaNia();
        // Clearing token and authorize_code means a later loginQuadaNia takes the doLogin branch
        // instead of the authorization branch.
        if (!TextUtils.isEmpty(GiantSdkApi.token)) {
            GiantSdkApi.token = "";
        }
        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            GiantSdkApi.authorize_code = "";
        }
        // doSwitch runs only when the base reports a login and the "giant_user_is_logout" flag is
        // not set; login way 1 is recorded just before it.
        if (IZTLibBase.getInstance().isLogined()) {
            if (!ZTSharedPrefs.getBoolean(mActivity, "giant_user_is_logout")) {
                ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 1);
                switchAccount();
            }
        }
    }

    @Override
    public void payOrderQuadaNia(ZTPayInfo payInfo) {
        super.payOrderQuadaNia(payInfo);
    }

    @Override
    public boolean payQuadaNia(ZTPayInfo payInfo) {
        // 支付方式 2、3 直接走本渠道支付
        if (!"2".equals(getUserInfo().get("config.payment.method"))
                && !"3".equals(getUserInfo().get("config.payment.method"))) {
            // Only payment methods "2" and "3" reach GiantSdkApi. Any other value, including a
            // missing one, is handled by the base class, whose result is returned as is.
            return super.payQuadaNia(payInfo);
        }
        // The pay info is stored first so that postPayQuadaNia can read it back through getPayInfo.
        setPayInfo(payInfo);
        // Parameters are converted on the stored object before it is wrapped, so the GiantPayReq
        // carries the converted values.
        covertPayParams(payInfo);
        GiantPayReq giantPayInfo = new GiantPayReq();
        giantPayInfo.setPayInfo(payInfo);
        GiantSdkApi.getInstance().doPay(giantPayInfo);
        // Returns true as soon as doPay has been called; the payment outcome is reported
        // elsewhere.
        return true;
    }

    @Override
    protected void postPayQuadaNia() {
        // Works from whatever pay info the last payQuadaNia stored. If building the request or
        // doPay throws, a QUADANIA_PAY message with errcode -1 is sent instead.
        ZTPayInfo ztPayInfo = getPayInfo();
        try {
            GiantPayReq giantPayInfo = new GiantPayReq();
            giantPayInfo.setPayInfo(ztPayInfo);
            GiantSdkApi.getInstance().doPay(giantPayInfo);
        } catch (Exception e) {
            GLog.e("ZTLibGiant-postPayQuadaNia", "exception : " + e.toString());
            ZTMessage msg = new ZTMessage();
            msg.errcode = -1;
            sendMessage(ZTConsts.QUADANIA_PAY, msg);
        }
    }

    @Override
    public void onResumeQuadaNia() {
        super.onResumeQuadaNia();
        GiantSdkApi.getInstance().onResume();
    }

    @Override
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        super.onActivityResultQuadaNia(requestCode, resultCode, data);
    }

    @Override
    public void onPauseQuadaNia() {
        super.onPauseQuadaNia();
        GiantSdkApi.getInstance().onPause();
    }

    @Override
    public void destroyQuadaNia() {
        super.destroyQuadaNia();
        GiantSdkApi.getInstance().onDestroy();
    }

    @Override
    public void quitQuadaNia() {
        super.quitQuadaNia();
        GiantSdkApi.getInstance().doQuit();
    }

    @Override
    public void enterCenterQuadaNia() {
        super.enterCenterQuadaNia();
        GiantSdkApi.getInstance().doUserCenter();
    }

    @Override
    public void toolBarQuadaNia() {
        super.toolBarQuadaNia();
        GiantSdkApi.getInstance().showOrHideFloating(true);
    }

    @Override
    public void hideToolBar() {
        super.hideToolBar();
        GiantSdkApi.getInstance().showOrHideFloating(false);
    }

    @Override
    public void loginOkQuadaNia(String userId, String userName, String token, String sign,
                              String extraData, Map<String, Object> map) {
        super.loginOkQuadaNia(userId, userName, token, sign, extraData, map);
        if (map != null) {
            // The extra map is only logged, and only when present; it is not passed to
            // GiantSdkApi.
            GLog.d("loginOkQuadaNia  map = " + map.toString());
        }
    }

    @Override
    public void createRoleQuadaNia(String serverId, String serverName, String roleId,
                                 String roleName, String roleLevel, Map<String, Object> map) {
        super.createRoleQuadaNia(serverId, serverName, roleId, roleName, roleLevel, map);
        if (map != null) {
            GLog.d("createRoleQuadaNia  map = " + map.toString());
        }
    }

    @Override
    public void roleLevelUpQuadaNia(String serverId, String serverName, String roleId,
                                  String roleName, String roleLevel, Map<String, Object> map) {
        super.roleLevelUpQuadaNia(serverId, serverName, roleId, roleName, roleLevel, map);
        if (map != null) {
            GLog.d("roleLevelUpQuadaNia  map = " + map.toString());
        }
    }

    public static void addQRInfo(Map<String, String> param, RequestParams params) {

    }

    private void login(boolean isAutoLogin) {
        // The static token is cleared before every doLogin, so a token from an earlier session is
        // not reused.
        GiantSdkApi.token = "";
        GiantSdkApi.getInstance().doLogin(isAutoLogin);
    }

    private void switchAccount() {
        GiantSdkApi.getInstance().doSwitch();
    }

    @Override
    public boolean isHasOfflineLogin() {
        return true;
    }
    public static void sendGiantMessage(int code, String msg){
        // Code 0 is always sent as a QUADANIA_LOGIN message. A non-zero code is sent only when
        // GiantSdkApi's invocation is not UI; for UI invocation nothing is sent. For example, code
        // -1 with INTERFACE invocation yields errcode -1 plus the "error" text when it is
        // non-empty.
        if(code!= 0
                && GiantSdkApi.getInstance().getmInvocation() == GiantInvocation.UI){
        }else{
            ZTMessage message = new ZTMessage();
            message.errcode = code;
            if (!TextUtils.isEmpty(msg)) {
                message.put("error", msg);
            }
            getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, message);
        }

    }
    public static void sendThirdBindSuccessMessage(int code, ZTMessage msg){
        try {
            // The buried point is recorded only for overseas builds, and any failure in it is
            // ignored so the bind message is still sent.
            if(ZTGiantTools.isOverseas()) {
                ZTBuriedPoint.sdkBuriedPoint("22001", "");
            }
        }catch (Throwable e){}
        // The caller's message is forwarded unchanged under QUADANIA_ACCOUNT_BIND.
        getInstance().sendMessage(ZTConsts.QUADANIA_ACCOUNT_BIND, msg);
    }
    public static void sendThirdBindFailureMessage(int code, String msg){
        try {
            if(ZTGiantTools.isOverseas()) {
                ZTBuriedPoint.sdkBuriedPoint("22002", "");
            }
        }catch (Throwable e){}
        // A failure is reported under the same QUADANIA_ACCOUNT_BIND code as success; callers tell
        // them apart by errcode.
        ZTMessage message = new ZTMessage();
        message.errcode = code;
        if (!TextUtils.isEmpty(msg)) {
            message.put("error", msg);
        }
        getInstance().sendMessage(ZTConsts.QUADANIA_ACCOUNT_BIND, message);
    }
    @Override
    public GiantUserInfo getLoginUserInfo() {
        GiantUserInfo userInfo = new GiantUserInfo();
        // When not logged in, an empty GiantUserInfo is returned, not null.
        if (!isLogined()) {
            return userInfo;
        }
        // Fields are copied from the base user-info map in order. An exception stops the copying,
        // and the partly filled object is still returned.
        try {
            userInfo.setAccid(getUserInfo().get("accid"));
            userInfo.setChannel(getPlatform());
            userInfo.setSign(getUserInfo().get("sign"));
            userInfo.setToken(getUserInfo().get("token"));
            userInfo.setEntity(getUserInfo().get("entity"));
            userInfo.setExtraData(getUserInfo().get("extra_data"));
            userInfo.setGaplaySign(getUserInfo().get("gaplaySign"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    @Override
    public void offlineLogin() {
        super.offlineLogin();
        GiantSdkApi.getInstance().offlineLogin(mActivity);
    }

    @Override
    public boolean isHasRealNameAuth() {
        GiantSDKLog.getInstance().d("GiantBase", "ZTLibGiant:isHasRealNameAuth()");
        String realNameAuth_Close = getUserInfo().get("realNameAuth_Close");
        // Only the exact string "1" turns real-name auth off; null or any other value leaves it
        // on.
        if ("1".equals(realNameAuth_Close)) {
            GiantSDKLog.getInstance().d("GiantBase", "ZTLibGiant:isHasRealNameAuth -- The on-off is off");
            return false;
        }
        return true;
    }

    @Override
    public void realNameAuth() {
        super.realNameAuth();
        GiantSdkApi.getInstance().realNameAuth();
    }

    //快速注册
    public static void fastLogin(Map<String, String> param) {
        // Fast registration always passes login type 0 to GiantSdkApi.fastLogin.
        GiantSdkApi.getInstance().fastLogin(0, param);
    }

    @Override
    public void login(int loginType, Map<String, String> param) {
        super.login(loginType, param);
        //记录登录方式
        ZTSharedPrefs.putPair(mActivity,"giant_user_login_ways",1);
        // The base class sees the login first; login way 1 is stored before GiantSdkApi gets the
        // same type and map.
        GiantSdkApi.getInstance().login(loginType, param);
    }

    @Override
    public String getGaAccountList() {
        return GiantSdkApi.getInstance().getGaAccountList();
    }

    @Override
    public void sendMobileCode(String mobile, Map<String, String> param) {
        super.sendMobileCode(mobile, param);
        // A null map or one without "type" counts as "0". Only "1" picks the bind-mobile SMS type;
        // every other value, such as "0" or "5", sends a register code.
        String type = "0";
        if (param != null && param.containsKey("type")) {
            type = param.get("type");
        }
        if (TextUtils.equals(type, "1")) {
            // 绑定手机号
            GiantSdkApi.getInstance().sendMobileCode(mobile, GiantConsts.SmsType.GIANT_SMS_BIND_MOBILE, param);
        } else {
            //注册
            GiantSdkApi.getInstance().sendMobileCode(mobile, GiantConsts.SmsType.GIANT_SMS_REGISTER, param);
        }
    }
    public static void deleteAccountByUid(Map<String, String> map) {
        // The map must be non-null; a missing "uid" passes null on to GiantSdkApi.
        String uid = map.get("uid");
        GiantSdkApi.getInstance().deleteAccountByUid(uid);
    }
    public static void sendMailCode(Map<String, String> params) {
        try {
            // The type defaults to "". With "1", the "account" value gets a code for the
            // "bind-mail" purpose; any other type uses the one-argument send. A null map reaches
            // params.get in the else branch, and the resulting exception is only logged.
            String type = "";
            if (params != null && params.containsKey("type")) {
                type = params.get("type");
            }
            if (TextUtils.equals(type, "1")) {
                // 绑定邮箱
                String account = params.get("account");
                EmailNoUiModel.getSingle().sendMailCode(account, "bind-mail");
            } else {
                String mail = params.get("account");
                EmailNoUiModel.getSingle().sendMailCode(mail);
            }
        } catch (Throwable ex) {
            GiantSDKLog.getInstance().v(TAG, "ZTService:sendMailCode|Exception:" + ex.getMessage());
        }
    }
    public static void bindEmail(Map<String, String> params) {
        String type = "";
        if (params != null && params.containsKey("type")) {
            type = params.get("type");
        }
        Log.i(TAG, "bindEmail: " + type);
        // Only type "0" triggers a captcha bind with "account" and "password"; any other or
        // missing type does nothing beyond the log line.
        if (TextUtils.equals(type, "0")) {
            // 邮箱验证码绑定
            String account = params.get("account");
            String password = params.get("password");
            EmailNoUiModel.getSingle().mailCaptchaBind(account, password);
        }
    }
    public static void bindPhone(Map<String, String> param) {
        // Type "1" binds with account, password and "nationcode" from the map, and "2" starts the
        // quick phone bind. Any other value, including the default "0", calls the plain bindPhone.
        String type = "0";
        if (param != null && param.containsKey("type")) {
            type = param.get("type");
        }
        try {
            if (TextUtils.equals(type, "1")) {
                // 绑定手机号
                String account = param.get("account");
                String password = param.get("password");
                String nationCode = param.get("nationcode");
                GiantSdkApi.getInstance().bindPhoneByCode(account, password, nationCode);
            } else if (TextUtils.equals(type, "2")) {
                // 绑定快捷手机
                GiantSdkApi.getInstance().QuickPhoneBind();
            } else {
                GiantSdkApi.getInstance().bindPhone();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void bindGupType(Map<String, String> param) {
        GiantSdkApi.getInstance().bindGupType(param);
    }
    /** 设置密码 */
    public static void setPassword(Map<String, String> param) {
        // Writes action_type "4" into the caller's map, so the map must be non-null and mutable.
        // GiantSdkApi then receives that same map.
        param.put("action_type", "4");
        GiantSdkApi.getInstance().userCenterFunction(param);
    }
    /** 是否有设置密码 */
    public static boolean isHasSetPassword(Map<String, String> param) {
        // -1 marks "not read". A stored level of 1 or 2 returns true, every other level returns
        // false, and a failed read returns false.
        int isSet = -1;
        try {
            isSet = ZTSharedPrefs.getInt(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_LEVEL);
        } catch (Exception e) {
            return false;
        }
        return isSet == 2 || isSet == 1;
    }
    public static void unBindGupType(Map<String, String> param) {
        String gupType;
        if (param != null && param.containsKey("type")) {
            gupType = param.get("type");
        } else {
            gupType = "";
        }
        GiantSdkApi.getInstance().unBindGupType(param);
    }


    public static void switchAccountQuadaNia(Map<String, String> map) {
        // Static bridge that lets map-based callers reach the instance switch-account flow.
        IZTLibBase.getInstance().switchAccountQuadaNia();
    }

    public static void deleteLoginHistory (Map<String, String> map) {
        try {
            // The uid saved in prefs selects the database rows to delete, and the saved account in
            // prefs is cleared afterwards. Any failure along the way is printed and ignored.
            String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
            DBManager.getInstance(IZTLibBase.getInstance().getContext()).deleteByUID(uid);
            GiantUtil.saveAccountIntoSPNull(IZTLibBase.getInstance().getContext());
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }
    //实名认证
    public static void realNameAuth(Map<String, String> param) {
        GiantSdkApi.getInstance().realNameAuth();
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        GiantSdkApi.getInstance().setActivity(activity);
    }

    private void channelRealNameCallBack(JSONObject obj) {
        String qrcode = "";
        GiantSDKLog.getInstance().d(TAG, "ZTLibGiant:channelRealNameCallBack- " + obj.toString());
        String web_redirect_uri = "";
        // extra_data is parsed separately here and again below. If it is missing, both
        // web_redirect_uri and qrcode stay "" and processing continues.
        try {
            JSONObject extra_data = obj.getJSONObject("extra_data");
            web_redirect_uri = extra_data.optString("web_redirect_uri");
        } catch (Throwable e){};

        try {
            JSONObject extra_data = obj.getJSONObject("extra_data");
            qrcode = extra_data.optString("qrcode");
            // A toast of the account's view_name and type is shown only when a qrcode is present
            // and the object has an "account" entry.
            if(!TextUtils.isEmpty(qrcode)) {
                if(obj.has("account")){
                    JSONObject account = obj.getJSONObject("account");
                    String viewName = account.optString("view_name");
                    int type  = account.optInt("type");
                    GiantToast.getInstance().showText(mActivity,viewName,type,true);
                }
            }
        }catch (Throwable e){e.printStackTrace();}

        try {
            Gson gson = new Gson();
            ConvertAccountBean convertAccountBean = gson.fromJson(obj.toString(), ConvertAccountBean.class);
            // User info is saved only for a plain result with neither qrcode nor web_redirect_uri;
            // the message below is built in every case.
            if(TextUtils.isEmpty(qrcode) && TextUtils.isEmpty(web_redirect_uri)) {
                GiantConvert.setUserInfo(mActivity, convertAccountBean, obj);
            }
            // A null message means nothing is sent at all.
            ZTMessage message = GiantConvert.getZtMessage(mActivity, convertAccountBean, obj);

            if (message != null) {
                message.errcode = 0;
                if (obj.has("realname")) {
                    JSONObject realname = obj.getJSONObject("realname");
                    // Routing by realname.event_type: 2 sends QUADANIA_REALNAME_AUTH. Any other
                    // value, or a missing realname or event_type, sends QUADANIA_LOGIN, so
                    // event_type 0 and 5 both report a login with errcode 0.
                    if (realname.has("event_type")) {
                        int event_type = realname.optInt("event_type");
                        if (event_type == 0) {
                            getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, message);
                        } else if (2 == event_type) {
                            getInstance().sendMessage(ZTConsts.QUADANIA_REALNAME_AUTH, message);
                        }else {
                            getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, message);
                        }

                    }else{
                        getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, message);
                    }
                } else {
                    getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, message);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void deleteAccount(Map<String, String> param) {
        // Overseas builds open the account-cancellation URL in the built-in browser with flag "0",
        // and any error there is ignored. Other builds call GiantSdkApi.deleteAccount.
        if (ZTGiantTools.isOverseas()) {
            try {
                String userCancelUrl = GiantSDKOverseasApi.getUserCancelUrl(IZTLibBase.getInstance().getContext());
                IZTLibBase.getInstance().openAthenaBrowser(userCancelUrl, "0");
            } catch (Throwable e) {

            }
        } else {
            GiantSdkApi.getInstance().deleteAccount(param);
        }
    }

    public static boolean isHasBindPhone() {
        // Always reports true; nothing is checked.
        return true;
    }

    public static void openTapMoment(Map<String, String> param) {
        GiantSdkApi.getInstance().openTapMoment(param);
    }

    public static void getPaidList(Map<String, String> param) {
        // PayPlatformSdk is looked up by class name at runtime, and getPaidList is called on the
        // instance that getInstance returns. The two methods below work the same way.
        ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk")
                .method("getInstance")
                .method("getPaidList", param);
    }
    public static void getAlreadyPayList(Map<String, String> param) {
        ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk")
                .method("getInstance")
                .method("getAlreadyPayList", param);
    }
    public static void querySkuDetailsAsync(Map<String, String> param) {
        ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk")
                .method("getInstance")
                .method("querySkuDetailsAsync", param);
    }

    public static void getTestQualification(Map<String, String> param) {
        try {
            // Any error from the qualification request is printed and not reported to the caller.
            GiantSdkApi.getInstance().getTestQualification(param);
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void QuickPhoneLogin(Map<String, String>  param) {
        try {
            // A stored one-key-login auth code takes priority and goes straight to autoLoginAuth
            // with INTERFACE invocation. Only when none is stored does the quick phone login flow
            // start.
            String authCode = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "onekeylogin_authcode");
            if (TextUtils.isEmpty(authCode)) {
                GiantSdkApi.getInstance().QuickPhoneLogin(param);
            } else {
                new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static  void openScanCode(Map<String, String> param) {
        try {
            // Scanning opens only for a logged-in user, through a reflected ZTScanCodeManager with
            // false as the second argument; otherwise only an error line is logged.
            if (IZTLibBase.getInstance().isLogined()) {
                ReflectUtils.reflect("com.quadania.mobileappsdk.sdk.zxing.ZTScanCodeManager")
                        .method("openScanCode", IZTLibBase.getInstance().getActivity(), false, param);
            } else {
                Log.e(TAG, "openScanCode: 没有登录");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static  void authLogin(Map<String, String> param) {
        try {
            // Chain: uid from prefs, then that uid's auth code from the database, then
            // autoLoginAuth. An exception at any step is logged and the chain stops.
            String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
            String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
            new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
        }catch (Exception e) {
            GLog.e("giant", "authLogin异常 : " + e.toString());
        }
    }

    public static void bindList(Map<String, String> map) {
        GiantSDKOverseasApi.bindList();
    }

    public static void sendChangeMailCode(Map<String, String> map) {
        GiantSDKOverseasApi.sendChangeMailCode();
    }

    public static void getMailKey(Map<String, String> map) {
        // A missing or null map sends an empty captcha.
        String captcha = "";
        if (map != null && map.containsKey("code")) {
            captcha = map.get("code");
        }
        GiantSDKOverseasApi.getMailKey(captcha);
    }

    public static void changeMailBind(Map<String, String> map) {
        // A null map returns without any request. The key defaults to "change_mobile_key", while
        // mail and password default to "".
        if (map == null) return;
        String key = "change_mobile_key";
        if (map.containsKey("key")) {
            key = map.get("key");
        }
        String mail = "";
        String passwd = "";
        if (map.containsKey("account")) {
            mail = map.get("account");
        }
        if (map.containsKey("password")) {
            passwd = map.get("password");
        }
        GiantSDKOverseasApi.changeMailBind(key, mail, passwd);
    }

    public static void getAuthCode(Map<String, String> map) {
        try {
            String authCode = GiantSdkApi.getInstance().apiGetAuthCode();
            try {
                // Builds
                // {"type":"getAuthCode","msg":{"code":"0","authCode":...,"clientInfo":{...}}} and
                // sends it under QUADANIA_CALLFUNCTION_CODE. If the client info is not valid JSON,
                // the inner catch drops it silently and nothing is sent.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "0");
                jsonObject.put("authCode", authCode);
                jsonObject.put("clientInfo", new JSONObject(ZTDeviceUtil.getClientInfo()));
                JSONObject json = new JSONObject();
                json.put("type", "getAuthCode");
                json.put("msg", jsonObject);
                ZTMessage message = new ZTMessage();
                message.errcode = 0;
                message.setJson_obj(json);
                IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, message);
            } catch (Exception e) {
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void updateUserInfo(Map<String, String> map) {
        try {
            // "changeInfo" must hold a JSON object string; a missing or malformed value ends in
            // the catch with nothing updated.
            JSONObject object = new JSONObject(map.get("changeInfo"));
            GiantUtil.updateAuthCodeSendMsg(IZTLibBase.getInstance().getContext(), object, null);
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reAuthUserInfo(Map<String, String> map) {
        try {
            // A new GiantRequestApi is made on each call and asked to redo real-name auth with the
            // current auth code.
            GiantRequestApi giantRequestApi = new GiantRequestApi(IZTLibBase.getInstance().getContext());
            giantRequestApi.realNameAuth(GiantSdkApi.getInstance().apiGetAuthCode());
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void doThirdRelation(Map<String, String> map) {
        try {
            // Each callback destroys the MShareSDK platform first. Success passes the returned
            // JSON to ThirdRelationApi with the original map, while error and cancel only toast a
            // non-empty error text.
            MShareSDK.getInstance().doThirdRelation(map, new MShareSDKCallback() {
                @Override
                public void onSuccess(int code, String json) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    GiantSDKLog.getInstance().d(TAG, "MShareSDK -- doThirdRelation onSuccess");
                    ThirdRelationApi.doThirdRelation(map, json);
                }
                @Override
                public void onError(int code, String error) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    if(!TextUtils.isEmpty(error)){
                        ThirdRelationApi.toast(error);
                    }
                }
                @Override
                public void onCancel(int code, String error) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    if(!TextUtils.isEmpty(error)){
                        ThirdRelationApi.toast(error);
                    }
                }
            });
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void verifyPhoneCaptcha(Map<String, String> map) {
        Log.d(TAG, "verifyPhoneCaptcha: map");
        try {
            // Opens the web view activity with page type 11 and UI invocation. The map's contents
            // are not read; only the log line above refers to it.
            GiantUtil.gotoWebviewAc(IZTLibBase.getInstance().getActivity(), "", 11, "", GiantInvocation.UI);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
