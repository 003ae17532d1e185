/*
 * A single shared instance sits between the host game and the account SDK. onCreate stores the
 * host Activity, starts the payment SDK and local account storage, and always sends an init
 * message whose errcode shows whether setup threw. Login requests go one of two ways. On the UI
 * path they open one of the SDK's screens by class name. On the INTERFACE path they call
 * presenters and request helpers directly, and mInvocation records which path the latest call
 * used. Results come back through onLoginComplete, onSwitchComplete, onPayComplete and two shared
 * callback fields, which turn them into messages for the host. onDestroy clears the stored
 * Activity, so methods that use it need onCreate or setActivity again before they are called.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpmodel.EmailNoUiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.presenter.MainGiantPresenter;
import com.evvenia.gup.presenter.OneKeyLoginPresenter;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.GAOneKeyLoginManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.view.FloatView;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ManifestMetaData;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.RegexUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GiantSdkApi {

    private final static String TAG = "GiantSdkApi";
    private final static String LOGTAG = "GiantSdkLogin";
    public volatile static String authorize_code = "";
    public volatile static String token = "";
    public volatile static String web_redirect_uri = "";
    /**
     * Starts as UI. login, getGaAccountList and sendMobileCode switch it to INTERFACE; doLogin and
     * the guest branch of fastLogin switch it back. doSwitch and the webview entry points read it,
     * so its value depends on which of those calls ran last.
     */
    private GiantInvocation mInvocation = GiantInvocation.UI;
    private Activity mActivity;
    /**
     * Created eagerly for the first phone-login poll. endNewLogin cancels it and sets it to null,
     * and startNewLogin then builds a new one, because a cancelled java.util.Timer refuses any
     * further schedule call.
     */
    private Timer timer = new Timer();
    /**
     * Elapsed milliseconds of the phone-number polling task, advanced by 500 on each tick that
     * finds no number and reset to 0 when polling starts.
     */
    private volatile long startTime = 0;
    /**
     * Time of the most recent doLogin call in epoch milliseconds, written on every call before any
     * branching.
     */
    public volatile static long startLoginTime=0;
    public volatile static boolean isCallLogin=false;

    private GiantSdkApi() {
    }


    /**
     * Holder idiom: the JVM creates INSTANCE lazily and only once, on the first getInstance call,
     * without explicit locking.
     */
    private static class SingletonHolder {
        private static GiantSdkApi INSTANCE = new GiantSdkApi();
    }

    public static GiantSdkApi getInstance() {
        return GiantSdkApi.SingletonHolder.INSTANCE;
    }

    public GiantInvocation getmInvocation() {
        return mInvocation;
    }

    /**
     * Must run before most other methods, since nearly all of them use mActivity set here.
     */
    public void onCreate(Activity activity) {
        Log.i("giant", TAG + "-onCreate 初始化操作");
        ZTMessage msg = new ZTMessage();
        try {
            GiantSdkApi.getInstance();
            // The Activity is stored before anything else so that initSDK and the database steps
            // below can use it.
            mActivity = activity;
            PayPlatformSdk.getInstance().initSDK(mActivity);
            // errcode becomes 0 only once initSDK has returned. If initSDK or any later step in
            // this block throws, the catch replaces it with -1, so the final value covers the
            // whole block.
            msg.errcode = 0;
            //新旧版本数据库兼容
            GiantAccountUtil.deleteOLDDB(mActivity);
            //置空旧的sp账号数据
            GiantUtil.saveAccountIntoSPNullOld(mActivity);
            initSound();
        } catch (Throwable t) {
            GiantSDKLog.getInstance().d("GiantSDKLogin", TAG + ":onCreate-init exception");
            msg.errcode = -1;
        }

        try {
            // OAuth runs only while the base library reports it is not initialised, and it is
            // handed the Intent that launched the host Activity.
            if (!IZTLibBase.isInit(null)) {
                ((ZTLibGiant) IZTLibBase.getInstance()).doOauth(mActivity.getIntent());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Sent in every case, including after a failed setup, so the host always receives exactly
        // one init result from this method.
        ZTLibGiant.getInstance().sendMessage(ZTConsts.QUADANIA_INIT, msg);
    }

    /**
     * Without the background flag, or right after actionSwitch, this shows the account switch
     * screen. In the background with accounts stored, it auto-logs in the newest one. With no
     * stored accounts it starts a fresh login. Overseas builds use the abroad screen classes and
     * return early.
     */
    public void doLogin(final boolean isBackground) {
        // Without onCreate or setActivity there is no Activity to launch screens from, so the call
        // only logs and returns.
        if (mActivity == null) {
            Log.e(TAG, "doLogin: no init,please init suss");
            return;
        }
        mInvocation = GiantInvocation.UI;
        startLoginTime=System.currentTimeMillis();

        GLog.w("doLogin", "登录操作  ");
        List<AccountBean> list;
        int listSize;
        try {
            // If reading the account table fails, login stops here without sending any message to
            // the host.
            list = DBManager.getInstance(mActivity).queryAll();
            listSize = list.size();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (ZTGiantTools.isOverseas()) {
            try {
                // No saved accounts overseas: the main login screen opens and nothing else runs.
                if (listSize <= 0) {
                    Intent gorosIntent = new Intent();
                    gorosIntent.setClassName(mActivity.getPackageName(), "com.evvenia.abroadgup.ui.MainGiantActivity");
                    mActivity.startActivity(gorosIntent);
                    return;
                }
                // If no current uid is kept in preferences, the last row of the stored list
                // becomes the current account before a screen is chosen.
                if (TextUtils.isEmpty(ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID))) {
                    if (listSize > 0) {
                        AccountBean bean = list.get(listSize - 1);
                        GiantUtil.saveAccountIntoSP(mActivity, bean);
                    }
                }
                // The isActionSwitch flag from actionSwitch forces the switch screen even for
                // background calls. It is cleared here so that the next background call can
                // auto-login again.
                if (isActionSwitch || !isBackground) {
                    Intent gotoSwitchAccount = new Intent();
                    gotoSwitchAccount.setClassName(mActivity.getPackageName(), "com.evvenia.abroadgup.ui.AccountSwitchActivity");
                    mActivity.startActivity(gotoSwitchAccount);
                    isActionSwitch = false;
                } else {
                    if (isBackground && list != null && listSize > 0) {
                        // Reversing makes index 0 the last stored row. For rows [A, B, C] the list
                        // becomes [C, B, A] and C is the account auto-logged in, the same row
                        // picked at index listSize - 1 above.
                        Collections.reverse(list);
                        AccountBean bean = list.get(0);
                        GiantUtil.saveAccountIntoSP(mActivity, bean);
                        //自动登陆
                        Intent progressIntent = new Intent();
                        progressIntent.setClassName(mActivity.getPackageName(), "com.evvenia.abroadgup.ui.ProgressActivity");
                        progressIntent.putExtra("AccountBean", bean);
                        mActivity.startActivity(progressIntent);
                    } else {
                        Intent gotoSwitchAccount = new Intent();
                        gotoSwitchAccount.setClassName(mActivity.getPackageName(), "com.evvenia.abroadgup.ui.AccountSwitchActivity");
                        mActivity.startActivity(gotoSwitchAccount);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Overseas handling ends here, so the domestic privacy and screen logic below never
            // runs for it.
            return;
        }
        try {
            //国内渠道版,在登陆时隐私协议默认选择逻辑
            String privacyHook = IZTLibBase.getUserInfo().get("privacy_checkbox");
            if ("1".equals(privacyHook))
                IZTLibBase.getUserInfo().set("gup_privacy_checked", "1");
            else
                IZTLibBase.getUserInfo().set("gup_privacy_checked", "0");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


        try {
            // No saved accounts in the domestic build leads to the phone-first flow in
            // startNewLogin instead of the switch screen.
            if (listSize <= 0) {
                startNewLogin();
                return;
            }
            if (TextUtils.isEmpty(ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID))) {
                if (listSize > 0) {
                    AccountBean bean = list.get(listSize - 1);
                    GiantUtil.saveAccountIntoSP(mActivity, bean);
                }
            }
            if (isActionSwitch || !isBackground) {
                Intent gotoSwitchAccount = new Intent();
                gotoSwitchAccount.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                mActivity.startActivity(gotoSwitchAccount);
                isActionSwitch = false;
            } else {
                // ga_is_auto_login acts as a one-shot flag. When it is true, it is reset to false
                // and the switch screen is shown instead of auto-login, so only the next
                // background call auto-logs in.
                if (ZTSharedPrefs.getBoolean(mActivity, "ga_is_auto_login")) {
                    ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", false);
                    Intent gotoSwitchAccount = new Intent();
                    gotoSwitchAccount.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                    mActivity.startActivity(gotoSwitchAccount);
                } else {
                    if (isBackground && list != null && listSize > 0) {
                        Collections.reverse(list);
                        AccountBean bean = list.get(0);
                        GiantUtil.saveAccountIntoSP(mActivity, bean);
                        //自动登陆
                        Intent progressIntent = new Intent();
                        progressIntent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.ProgressActivity");
                        progressIntent.putExtra("AccountBean", bean);
                        mActivity.startActivity(progressIntent);
                    } else {
                        Intent gotoSwitchAccount = new Intent();
                        gotoSwitchAccount.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                        mActivity.startActivity(gotoSwitchAccount);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //新的登录方案
    private void startNewLogin() {
        // Polls every 500 ms for a prefetched phone number. It opens the one-key screen once a
        // number arrives, or falls back to the main login screen when prefetch fails, the time
        // limit passes, or phone login is not configured.
        GiantSDKLog.getInstance().i(TAG + ":startNewLogin");
        String loginTypeList = IZTLibBase.getUserInfo().get("config.login_button_list");
        // The configured button list is split on "|" and checked for the phone entry "2". Without
        // that entry, no polling is done.
        String[] loginBtns = RegexUtils.getSplits(loginTypeList, "\\|");
        if (!checkIsConfigMobile(loginBtns)) {
            GiantSDKLog.getInstance().i(TAG + ":startNewLogin noPhoneLogin");
            startMainLogin();
            return;
        }
        //提前预加载资源,可进入一键登录页面
        if (timer == null)
            timer = new Timer();
        startTime = 0;
        // maxTime is clamped to 1..10 seconds and reset to 4 outside that range. For example, 0 or
        // 15 becomes 4.
        if (GAOneKeyLoginManager.maxTime > 10 || GAOneKeyLoginManager.maxTime < 1) {
            GAOneKeyLoginManager.maxTime = 4;
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the UI thread, and starts
                // Activities from there.
                GiantSDKLog.getInstance().i(TAG + ":startNewLogin-run" + startTime);
                try {
                    String phone = GAOneKeyLoginManager.getPhoneInfoStatus();
                    if (GAOneKeyLoginManager.isResultCode()) {
                        //预取号成功
                        if (!TextUtils.isEmpty(phone)) {
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.OneKeyLoginActivity");
                            mActivity.startActivity(intent);
                            // Cancelling the timer stops later ticks, so the one-key screen opens
                            // only once.
                            endNewLogin();
                        } else {
                            // With maxTime 4 the limit is 1000 * 4 + 1000 = 5000 ms. startTime
                            // reaches 5000 on the tenth tick without a number, and that tick opens
                            // the main login screen.
                            startTime = startTime + 500;
                            if (startTime >= 1000 * GAOneKeyLoginManager.maxTime + 1000) {
                                startMainLogin();
                            }
                        }
                    } else {
                        // A failed prefetch result skips waiting and goes straight to the main
                        // screen. startMainLogin also stops the polling.
                        startMainLogin();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Any error inside a tick stops polling without opening a screen.
                    endNewLogin();
                }
            }
        };
        // The first tick runs at once, then one every 500 ms until endNewLogin cancels the timer.
        timer.schedule(task, 0, 500);
    }

    /**
     * 打开主页面
     */
    private void startMainLogin() {
        // Launch errors are only printed, and the timer is stopped afterwards in every case, so a
        // failed launch also ends polling.
        try {
            Intent intent = new Intent();
            intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
            mActivity.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        endNewLogin();
    }

    /**
     * 清空
     */
    private void endNewLogin() {
        // Shared stop point for polling, called from the task, from startMainLogin and from
        // onDestroy. After the first call timer is null, so repeat calls do nothing.
        try {
            GiantSDKLog.getInstance().i(TAG + ":endNewLogin");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Holds the task most recently scheduled by startNewLogin. It is replaced on every new polling
     * run.
     */
    private TimerTask task;

    /**
     * Always logs out through actionSwitch first. After an INTERFACE-mode login, and unless
     * login_interface_type is exactly "1", it then wipes every stored account and the current
     * account from preferences. In UI mode it only logs.
     */
    public void doSwitch() {
        actionSwitch();
        if (mInvocation.equals(GiantInvocation.INTERFACE)) {
            GLog.w("doSwitch", "切换账号操作-INTERFACE");
            String interfaceType = IZTLibBase.getUserInfo().get("config.login_interface_type");
            if (TextUtils.isEmpty(interfaceType) || !"1".equals(interfaceType)) {
                DBManager.getInstance(mActivity).deleteAll();
                GiantUtil.saveAccountIntoSPNull(mActivity);
            }
        } else {
            GLog.w("doSwitch", "切换账号操作-UI");
            if (ZTGiantTools.isOverseas()) {
                Log.i(TAG, "doSwitch: 海外版本");
            }
        }
    }

    /**
     * Sends the account's uid as openid together with its token to GiantConvert, which does the
     * server-side account check.
     */
    public void doConvertAccount(Activity activity, AccountBean bean) {
        GLog.w("doConvertAccount", "账号验证操作");
        HashMap<String, Object> map = new HashMap<>();
        map.put("openid", bean.getUid());
        map.put("token", bean.getToken());
        GiantConvert.convertAccountLogin(activity, bean, map);
    }

    public void doPay(final GiantPayReq payReq) {
        GLog.w("doPay", "支付操作");
        // Payment is started on the UI thread whatever thread calls doPay, and its result is
        // mapped through onPayComplete.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayPlatformSdk.getInstance().setLog();
                PayPlatformSdk.getInstance().pay(payReq, new IPayCallback() {
                    @Override
                    public void onPayResp(int payCode, BasePayResq resp) {
                        //支付返回结果
                        UserPayRet payRet = new UserPayRet(resp.getExceptionMsg(), resp.getOrder3rd());
                        // The pay SDK's code is passed on together with the error text and
                        // third-party order id wrapped in a UserPayRet.
                        onPayComplete(payCode, payRet);
                    }
                });
            }
        });
    }

    /**
     * Only logs; no exit handling happens here.
     */
    public void doQuit() {
        GLog.w("doQuit", "退出操作");
    }

    public void doLogout() {
        GLog.w("doLogout", "注销操作");
        // This flag blocks doUserCenter until something sets it back to false.
        ZTSharedPrefs.putPair(mActivity, "giant_user_is_logout", true);
    }

    private static boolean isShowFloating;
    private FloatView mFloatView;

    /**
     * The FloatView is built once with the Activity current at the first call. It is shown only
     * when isShow is true and the base library reports a logged-in user; otherwise it is hidden.
     */
    public void showOrHideFloating(boolean isShow) {
        if (mFloatView == null)
            mFloatView = new FloatView(mActivity);
        if (isShow && IZTLibBase.getInstance().isLogined()) {
            mFloatView.show();
        } else {
            mFloatView.hide();
        }
    }

    public void doUserCenter() {
        GLog.w("doUserCenter", "用户中心操作  ");
        // Opens only when logged in and the logout flag written by doLogout or actionSwitch is not
        // set. Otherwise the call does nothing.
        if (IZTLibBase.getInstance().isLogined()
                && !ZTSharedPrefs.getBoolean(mActivity, "giant_user_is_logout")) {              //已登录且未注销
            if (ZTGiantTools.isOverseas()) {
                IZTLibBase.getInstance().openAthenaBrowser(GiantSDKOverseasApi.getUserCenterUrl(mActivity), "0");
            } else {
                // Domestic builds open the webview with action 0 and the current account's auth
                // code.
                GiantUtil.gotoWebviewAc(mActivity, "", 0, apiGetAuthCode(), mInvocation);
            }
        }
    }

    /**
     * Returns "" when nobody is logged in or the lookup throws. Otherwise it returns whatever the
     * database holds for the uid currently kept in preferences.
     */
    public String apiGetAuthCode() {
        String authCode = "";
        try {
            if (IZTLibBase.getInstance().isLogined()) {
                String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);   //authCode
            }
        } catch (Exception e) {
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        return authCode;
    }

    public void offlineLogin(Activity activity) {
        // Resends the stored auth code of the current uid as an auth-login request built on the
        // given Activity. Failures are only logged.
        try {
            String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
            String authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
            GiantRequestApi giantRequestApi = new GiantRequestApi(activity);
            giantRequestApi.authLogin(authCode);
        } catch (Exception e) {
            GLog.e("giant", "offlineLogin异常 : " + e.toString());
        }

    }

    public void realNameAuth() {
        // Action 3 of the webview, with the auth code from apiGetAuthCode, which is "" when logged
        // out.
        GiantUtil.gotoWebviewAc(mActivity, "", 3, apiGetAuthCode(), mInvocation);
    }

    public void fastLogin(int loginType, Map<String, String> params) {
        // If any INTERFACE-type account is stored, this goes through the base library's login with
        // empty credentials. Otherwise it switches to UI mode and does a guest login with the
        // saved visitor info. Neither branch reads loginType or params.
        List<AccountBean> accounts = DBManager.getInstance(mActivity).queryAll(GiantInvocation.INTERFACE);
        if (accounts != null && accounts.size() > 0) {
            IZTLibBase.getInstance().loginQuadaNia("", "", true);
        } else {
            mInvocation = GiantInvocation.UI;
            String visitorInfo = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "giant_visitor_login_info");
            MainGiantPresenter mainGiantPresenter = new MainGiantPresenter();
            mainGiantPresenter.guestZTLogin(IZTLibBase.getInstance().getContext(), visitorInfo, null, null);
        }
    }

    /**
     * 登录
     *
     * @param type
     * @param map
     */
    public void login(int type, Map<String, String> map) {
        // Marks the call as INTERFACE. If a stored auth code exists for the request, it reuses it
        // through autoLoginAuth; otherwise it falls back to loginByType.
        Log.i(TAG, "type=" + type);
        mInvocation = GiantInvocation.INTERFACE;
        String interfaceType = IZTLibBase.getUserInfo().get("config.login_interface_type");
        // When login_interface_type is not "1", the auth code is looked up by account type. When
        // it is "1", it is looked up by the "uid" entry in map, and a null map or missing uid goes
        // straight to loginByType.
        if (TextUtils.isEmpty(interfaceType) || !"1".equals(interfaceType)) {
            String authCode = DBManager.getInstance(mActivity).queryAccountByType(type + "");
            if (TextUtils.isEmpty(authCode)) {
                //不存在，则查询并登陆
                loginByType(type, map);
            } else {
                AccountSwitchPresenter accountSwitchPresenter = new AccountSwitchPresenter();
                accountSwitchPresenter.autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
            }
        } else {
            if (map != null) {
                String uid = map.get("uid");
                if (!TextUtils.isEmpty(uid)) {
                    String authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
                    if (!TextUtils.isEmpty(authCode)) {
                        AccountSwitchPresenter accountSwitchPresenter = new AccountSwitchPresenter();
                        accountSwitchPresenter.autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
                    } else {
                        loginByType(type, map);
                    }
                } else {
                    loginByType(type, map);
                }
            } else
                loginByType(type, map);
        }
    }

    /**
     * 根据type 登录
     *
     * @param type
     * @param map
     */
    private void loginByType(int type, Map<String, String> map) {
        // Type 1 is a password login and type 2 a mobile registration, both reading account and
        // password from map, so map must be non-null for them. Type 100 reuses the last stored
        // account. Overseas type 1 is an email login, and any other type starts a third-party
        // authorisation.
        GiantSDKLog.getInstance().d("GiantSdkApi", "loginByType,type:" + type);

        if (ZTGiantTools.isOverseas() && 1 == type) {
            String account = map.get("account");
            String password = map.get("password");
            String mailLoginType = map.get("type");
            // Overseas email login needs a "type" entry of exactly "captcha" or "password". Any
            // other value only logs, and no message reaches the host.
            if (TextUtils.isEmpty(mailLoginType)) {
                GiantSDKLog.getInstance().i(TAG, "loginByType,mailLoginType error:" + mailLoginType);
            } else {
                if ("captcha".equals(mailLoginType)) {
                    //验证码
                    EmailNoUiModel.getSingle().mailCaptchaLogin(account, password);
                } else if ("password".equals(mailLoginType)) {
                    //密码
                    EmailNoUiModel.getSingle().mailPassWordLogin(account, password);
                } else {
                    GiantSDKLog.getInstance().i(TAG, "loginByType,param null,account:" + account + ",mailLoginType:" + mailLoginType);
                }
            }
            return;
        }

        if (1 == type || 2 == type) {
            String account = map.get("account");
            String password = map.get("password");
            if (type == 1) {
                LoginRegisterPresenter loginRegisterPresenter = new LoginRegisterPresenter();
                loginRegisterPresenter.passportLogin(GiantInvocation.INTERFACE, account, password, null, null, null, null);
            } else {

                Log.i(TAG, "2");
                String nationCode = "";
                if (map != null) {
                    try {
                        nationCode = map.get("nationCode");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                LoginRegisterPresenter loginRegisterPresenter = new LoginRegisterPresenter();
                loginRegisterPresenter.mobileRegister(GiantInvocation.INTERFACE, account, password, nationCode, null);
            }
        } else {
            // Type 100 needs the last stored row to carry a non-empty auth code; otherwise the
            // host gets -1.
            if (100 == type) {
                List<AccountBean> lists = DBManager.getInstance(mActivity).queryAll();
                if (lists.size() > 0 && !TextUtils.isEmpty(lists.get(lists.size() - 1).getAuthCode())) {
                    String authCode = lists.get(lists.size() - 1).getAuthCode();
                    AccountSwitchPresenter accountSwitchPresenter = new AccountSwitchPresenter();
                    accountSwitchPresenter.autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
                    GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApi" + "login()  authcode login");
                } else {
                    GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi" + "login()  Account not exist");
                    ZTLibGiant.sendGiantMessage(-1, "登录出错");
                }
            } else {
                // The result arrives at mMShareSDKCallback. thirdLoginType is still 0 here, so a
                // success leads on to thirdLogin.
                ThirdLoginApi.authorizedLogin(mActivity, type, mMShareSDKCallback);
            }
        }
    }

    public String getGaAccountList() {
        // Returns a Gson JSON array of the stored INTERFACE accounts, or "" when there are none.
        // It also switches the invocation mode to INTERFACE.
        mInvocation = GiantInvocation.INTERFACE;
        List<AccountBean> list = DBManager.getInstance(mActivity).queryAll(GiantInvocation.INTERFACE);
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            return gson.toJson(list);
        }
        return "";
    }

    public void deleteAccountByUid(String uid) {
        // An empty uid or an empty account table sends -1 to the host. Otherwise the row is
        // deleted, and if it was the current account the current account in preferences is cleared
        // as well. Success sends no message, and exceptions are only logged.
        GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApi" + "deleteAccountByUid, uid = " + uid);
        try {
            if (TextUtils.isEmpty(uid)) {
                ZTLibGiant.sendGiantMessage(-1, "uid不能为空");
                return;
            }
            List<AccountBean> lists = DBManager.getInstance(mActivity).queryAll();
            if (lists != null && lists.size() > 0) {
                GiantSDKLog.getInstance().d("uid= " + uid);
                DBManager.getInstance(mActivity).deleteByUID(uid);
                String current_uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                if (uid.equals(current_uid)) {
                    GiantUtil.saveAccountIntoSPNull(mActivity);
                }
            } else {
                GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApi" + "deleteAccountByUid, account list is Null");
                ZTLibGiant.sendGiantMessage(-1, "帐号列表为空");
                return;
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("delete exception ");
        }
    }

    public void sendMobileCode(String mobile, String smsType, Map<String, String> map) {
        // nationCode stays "" when map is null or has no entry, and the request always goes out as
        // INTERFACE.
        mInvocation = GiantInvocation.INTERFACE;
        ZTGiantCommonUtils.ZTLog.d("mobile = " + mobile);
        String nationCode = "";
        if (map != null) {
            try {
                nationCode = map.get("nationCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LoginRegisterPresenter loginRegisterPresenter = new LoginRegisterPresenter();
        loginRegisterPresenter.getVerifierCode(GiantInvocation.INTERFACE, mobile, smsType, nationCode);
    }

    public void forgotPassword() {
    }

    /**
     * Status codes passed to onLoginComplete and onSwitchComplete. Code 12 carries channel login
     * data in both methods.
     */
    public static class GiantApiStatus {
        public static final int LOGIN_SUCCESS = 0;                  //登录成功
        public static final int LOGIN_FAILE = 1;                    //登录失败
        public static final int LOGIN_CANCLE = 2;                   //登录取消
        public static final int LOGOUT_SUCCESS = 3;                 //注销成功
        public static final int LOGOUT_FAILE = 4;                   //注销失败
        public static final int LOGOUT_CANCLE = 5;                  //注销取消
        public static final int PAY_SUCCESS = 6;                    //支付成功
        public static final int PAY_FAILE = 7;                      //支付失败
        public static final int PAY_CANCLE = 8;                     //支付取消
        public static final int LOGIN_SWITCH_CHANNEL_INFO = 12;     //渠道登录数据
        public static final int SWITCH_LOGIN_SUCCESS = 9;           //切换账号时成功
        public static final int SWITCH_LOGIN_FAILE = 10;            //切换账号时失败
        public static final int SWITCH_LOGIN_CANCLE = 11;           //切换账号时取消
    }

    /**
     * The license page URL from GiantConsts.
     */
    public String provisionAndPolicy() {
        return GiantConsts.WebViewUrl.URL_LICENSE;
    }

    /**
     * sdk登录完成回调
     *
     * @param invocation 调用类型
     * @param activity   调用activity
     * @param type       登录状态
     * @param bean       用户信息
     */
    public void onLoginComplete(GiantInvocation invocation, Activity activity, int type, AccountBean bean) {
        // Success goes on to the account check. Channel info is passed to GiantConvert.
        // LOGIN_CANCLE and any other code are ignored here.
        if (type == GiantApiStatus.LOGIN_SUCCESS) {
            getInstance().doConvertAccount(activity, bean);
        } else if (type == GiantApiStatus.LOGIN_FAILE) {
            //UI调用时登录失败不发送errcode
            GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi" + "onLoginComplete() login failed，activity = " + getActivityName(activity));
            if (invocation == GiantInvocation.UI) {
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi" + "onLoginComplete()  activity is displaying,no -1 errorCode sent");
            } else {
                ZTLibGiant.sendGiantMessage(-1, null);
            }
        } else if (type == GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO) {
            // 渠道登录成功返回渠道信息
            GiantConvert.convertSuccess(invocation, activity, bean.getChannel_info(), bean);
        }
    }

    /**
     * sdk切换账号回调
     *
     * @param invocation 调用类型
     * @param activity   调用activity
     * @param type       切换状态
     * @param bean       用户信息
     */
    public void onSwitchComplete(GiantInvocation invocation, Activity activity, int type, AccountBean bean) {
        // Unlike onLoginComplete, a switch failure sends -1 to the host whatever the invocation,
        // and it logs the stored Activity rather than the one passed in.
        ZTGiantCommonUtils.ZTLog.d("onSwitchComplete  切换账号回调 code = " + type);
        if (type == GiantApiStatus.SWITCH_LOGIN_SUCCESS) {
            getInstance().doConvertAccount(activity, bean);
        } else if (type == GiantApiStatus.SWITCH_LOGIN_FAILE) {
            GiantSDKLog.getInstance().i("onSwitchComplete login failed，activity = " + getActivityName(mActivity));
            GiantSDKLog.getInstance().i("activity is displaying,no -1 errorCode sent");
            ZTLibGiant.sendGiantMessage(-1, null);
        } else if (type == GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO) {
            // 渠道登录成功返回渠道信息
            GiantConvert.convertSuccess(invocation, activity, bean.getChannel_info(), bean);
        }
    }

    /**
     * sdk账号验证回调
     *
     * @param activity
     */
    public void onLoginConvertComplete(Activity activity) {
        // Closes login screens after the account check: the base application's Activity list is
        // cleared if one exists, then every open Activity of the passed Activity's class is
        // finished.
        Log.d(TAG, "onLoginConvertComplete() called with: activity = [" + activity + "]");
        if (ZTBaseApplication.getInstance() != null)
            ZTBaseApplication.getInstance().clearActivity();

        try {
            // A null activity throws here, and the catch only prints it.
            ActivityUtils.finishActivity(activity.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps pay SDK codes to errcode under message 3: 10→0, 60→1, 50→3, 80→4, and any other
     * code→-1.
     */
    public void onPayComplete(int code, UserPayRet payRet) {
        // Any exception while building or sending the message is swallowed, and the host then gets
        // no pay result at all.
        try {

            GLog.w("onPayFinish", "支付相关结果code : " + code + " 内容: " + payRet);


            if (10 == code) {
                ZTMessage message = new ZTMessage();
                message.errcode = 0;
                ZTLibGiant.getInstance().sendMessage(ZTConsts.QUADANIA_PAY, message);
            } else if (60 == code) {
                ZTMessage message = new ZTMessage();
                message.errcode = 1;
                ZTLibGiant.getInstance().sendMessage(ZTConsts.QUADANIA_PAY, message);
            } else if (50 == code) {
                ZTMessage message = new ZTMessage();
                message.errcode = 3;
                ZTLibGiant.getInstance().sendMessage(ZTConsts.QUADANIA_PAY, message);
            } else if (80 == code) {
                ZTMessage message = new ZTMessage();
                message.errcode = 4;
                ZTLibGiant.getInstance().sendMessage(ZTConsts.QUADANIA_PAY, message);
            } else {
                ZTMessage message = new ZTMessage();
                message.errcode = -1;
                ZTLibGiant.getInstance().sendMessage(ZTConsts.QUADANIA_PAY, message);
            }

        } catch (Exception e) {
        }
    }

    public void onResume() {
        if (null != mFloatView) {
            mFloatView.show();
        }
    }

    public void onPause() {
        if (null != mFloatView)
            mFloatView.hide();
    }

    public void onDestroy() {
        try {
            if (soundPool != null)
                soundPool.release();
            if (mFloatView != null)
                mFloatView.destroy();
            mFloatView = null;
        } catch (Exception e) {

        }
        endNewLogin();
        mActivity = null;
    }

    /**
     * 三方登录
     */
    public void thirdLogin(int type, String authToken) {
        // Exchanges a platform token for an SDK login. On success the response is handled in
        // INTERFACE mode on the host context, which must be an Activity. Business failures send -3
        // with the server text, and network failures send -2.
        ThirdLoginApi.thirdLogin(type, authToken, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject respJSON, String auth) {
                ZTGiantCommonUtils.ZTLog.d("thirdLogin success...");
                if (!TextUtils.isEmpty(respJSON.toString())) {
                    GiantUtil.loginAutoOrSwitchData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), respJSON, auth);
                }
            }

            @Override
            public void onFailure(int statusCode, String message, JSONObject respJSON) {
                ZTLibGiant.sendGiantMessage(-3, message);
            }

            @Override
            public void onNetFailure(Throwable throwable) {
                super.onNetFailure(throwable);
                ZTLibGiant.sendGiantMessage(-2, GiantRequestApi.getNetError(throwable));
            }

            @Override
            public void onFailure(int stateCode, String msg) {
                ZTLibGiant.sendGiantMessage(-3, msg);
            }
        });
    }

    /**
     * 绑定手机号码入口
     */
    public void bindPhone() {
        // Opens webview action 5 with the current account's auth code, or "" if the lookup throws.
        String authCode = "";
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);   //authCode
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        GiantUtil.gotoWebviewAc(mActivity, "", 5, authCode, mInvocation);
    }

    /**
     * Tells the shared mMShareSDKCallback what the pending authorisation is for. Each error or
     * cancel branch resets it to 0, and so do the bind and unbind success branches.
     */
    private volatile static int thirdLoginType = 0;// 0登录，1绑定三方，2解绑三方
    /**
     * Platform type of the last unbind request. The callback reads it back, because the SDK
     * callback only receives a token.
     */
    public static int unBindAccType = -1;

    /**
     * 绑定三方账号
     *
     * @param params
     */
    public void bindGupType(Map<String, String> params) {
        // The "type" entry must be a decimal integer. Integer.parseInt throws
        // NumberFormatException on a missing or malformed value, and that exception reaches the
        // caller. An empty or null map does nothing.
        if (params == null || params.size() == 0) {
            return;
        } else {
            int type = Integer.parseInt(params.get("type"));
            thirdLoginType = 1;
            Log.i(TAG, "bindGupType: " + type);
            ThirdLoginApi.authorizedLogin(mActivity, type, mMShareSDKCallback);
        }
    }

    /**
     * The "action_type" entry picks the webview action, for example "5" opens action 5. An empty
     * value does nothing, and a non-numeric value or a null map is caught and printed.
     */
    public void userCenterFunction(Map<String, String> params) {

        String authCode = "";
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);   //authCode
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }

        try {
            String action_type = params.get("action_type");
            if (!TextUtils.isEmpty(action_type))
                GiantUtil.gotoWebviewAc(mActivity, "", Integer.valueOf(action_type), authCode, mInvocation);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the Activity used by every later call. It is needed after onDestroy, which sets it
     * to null.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Set by actionSwitch and cleared by doLogin once it has shown the switch screen.
     */
    public static boolean isActionSwitch = false;

    /**
     * Logs the user out locally: anti-addiction state is cleared, the switch and logout flags are
     * set, accid is removed, and logout errcode 0 is sent to the host.
     */
    public void actionSwitch() {
        GAAntiAddictionApi.getInstance().clear();
        isActionSwitch = true;
        ZTSharedPrefs.putPair(mActivity, "giant_user_is_logout", true);
        IZTLibBase.getUserInfo().set("accid", null);
        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;
        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_LOGOUT, msg);
    }

    /**
     * Returns "Null" for a missing Activity so that log lines never throw.
     */
    private String getActivityName(Activity activity) {
        return activity == null ? "Null" : activity.getLocalClassName();
    }


    /**
     * Without an auth code or a logged-in user it shows a localized toast and stops. Otherwise it
     * opens webview action 10.
     */
    public void deleteAccount(Map<String, String> params) {
        String authCode = "";
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);   //authCode
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        if (TextUtils.isEmpty(authCode) || !IZTLibBase.getInstance().isLogined()) {
            ToastUtils.showToast(mActivity, ResourceUtil.getStringIdForSDKLanguage(mActivity, "evvenia_base_string_logout_status_tips"), 0);
            return;
        }
        GiantUtil.gotoWebviewAc(mActivity, "", 10, authCode, mInvocation);
    }


    /**
     * The platform class is loaded by name through reflection, so this file has no compile-time
     * link to it. The params are forwarded with the base library's current Activity.
     */
    public void openTapMoment(Map<String, String> params) {
        ReflectUtils.reflect("com.evvenia.gup.sharesdk.taptap.MPlatformTapTap")
                .method("openTapMoment", params, IZTLibBase.getInstance().getActivity());
    }

    /**
     * Same reflective call, with params only.
     */
    public void getTestQualification(Map<String, String> params) {
        ReflectUtils.reflect("com.evvenia.gup.sharesdk.taptap.MPlatformTapTap")
                .method("getTestQualification", params);
    }


    /**
     * Static entry point for one-key phone login. On result code 1000, the token from the JSON
     * result and the appid from manifest metadata are passed to an INTERFACE one-key login. Any
     * other code is only logged, so the host gets no message from here.
     */
    public static void QuickPhoneLogin(Map<String, String> params) {
        try {
            GAOneKeyLoginManager.loginAuth(new IGACommonListener() {
                @Override
                public void onFinished(int code, int resultCode, String resultLoginInfo) {
                    //resultCode == 1000 ,操作成功
                    if (1000 == resultCode) {
                        //sdk调用成功,进行一键登录逻辑处理
                        GiantSDKLog.getInstance().i("OneKeyLoginActivity:loginAuth-success");
                        try {
                            JSONObject json = new JSONObject(resultLoginInfo);
                            String token = json.optString("token");
                            String appid = ManifestMetaData.getMetadata(IZTLibBase.getInstance().getContext(), "EVVENIA_ONEKEY_LOGIN_APPID");
                            OneKeyLoginPresenter oneKeyLoginPresenter = new OneKeyLoginPresenter();
                            oneKeyLoginPresenter.oneKeyLogin(GiantInvocation.INTERFACE, GAOneKeyLoginManager.TYPE, appid, token);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject json = new JSONObject(resultLoginInfo);
                            // Turns the failure JSON into text for the log, for example innerDesc
                            // "busy" and innerCode "7" give "busy（7）". If parsing fails, the raw
                            // string is kept.
                            String desc = json.optString("innerDesc") + "（" + json.optString("innerCode") + "）";
                            resultLoginInfo = desc;
                        } catch (Throwable t) {

                        }
                        GiantSDKLog.getInstance().i("QuickPhoneLogin:loginAuth-failed" + resultLoginInfo);
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same one-key authorisation as QuickPhoneLogin, but the token is used to bind the phone to
     * the current account. The bind request is authorised with the stored auth code, and its
     * answer goes to responseCallback.
     */
    public void QuickPhoneBind() {
        try {
            GAOneKeyLoginManager.loginAuth(new IGACommonListener() {
                @Override
                public void onFinished(int code, int resultCode, String resultLoginInfo) {
                    //resultCode == 1000 ,操作成功
                    if (1000 == resultCode) {
                        //sdk调用成功,进行一键绑定逻辑处理
                        GiantSDKLog.getInstance().i("OneKeyLoginActivity:loginAuth-success");
                        try {
                            JSONObject json = new JSONObject(resultLoginInfo);
                            String token = json.optString("token");
                            String appid = ManifestMetaData.getMetadata(IZTLibBase.getInstance().getContext(), "EVVENIA_ONEKEY_LOGIN_APPID");
                            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                            Map<String, Object> map = GiantRequest.requestHeader(DBManager.getInstance(mActivity).queryAuthCode(uid));
                            ThirdBindApi.mobileFlashBindings(mActivity, GAOneKeyLoginManager.TYPE, appid, token, "", map, responseCallback);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject json = new JSONObject(resultLoginInfo);
                            String desc = json.optString("innerDesc") + "（" + json.optString("innerCode") + "）";
                            resultLoginInfo = desc;
                        } catch (Throwable t) {

                        }
                        GiantSDKLog.getInstance().i("QuickPhoneBind:loginAuth-failed" + resultLoginInfo);
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Binds a phone number with an SMS code for the current account. The request header is built
     * from the stored auth code, and the answer goes to responseCallback.
     */
    public void bindPhoneByCode(String mobile, String code, String nationCode) {
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            Map<String, Object> map = GiantRequest.requestHeader(DBManager.getInstance(mActivity).queryAuthCode(uid));
            ThirdBindApi.mobileBindings(mActivity, mobile, code, nationCode, map, responseCallback);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "bindPhoneByCode异常 : " + e.toString());
        }
    }


    /**
     * The type is kept in unBindAccType because the callback needs it after authorisation. A
     * missing or non-numeric value throws NumberFormatException to the caller.
     */
    public void unBindGupType(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return;
        } else {
            unBindAccType = Integer.parseInt(params.get("type"));
            thirdLoginType = 2;
            Log.i(TAG, "unBindGupType: " + unBindAccType);
            ThirdLoginApi.authorizedLogin(mActivity, unBindAccType, mMShareSDKCallback);
        }
    }


    /**
     * Shared by login, bind and unbind authorisations. Each callback first releases the active
     * share platform, then branches on thirdLoginType. A second request started before the first
     * returns would overwrite the mode.
     */
    private MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        @Override
        public void onSuccess(int platform, String token) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            if (thirdLoginType == 1) {
                thirdLoginType = 0;
                String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                String authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
                Map<String, Object> requestHeader = GiantRequest.requestHeader(authCode);
                // Binding sends the platform token with an auth header for the current uid, and
                // the answer goes to responseCallback.
                ThirdBindApi.thirdBind(mActivity, platform, token, requestHeader, responseCallback);
                GiantSDKLog.getInstance().i(LOGTAG, TAG + " mMShareSDKCallback onSuccess bind");
            } else if (thirdLoginType == 2) {
                thirdLoginType = 0;
                GiantSDKOverseasApi.unBindGupType(unBindAccType, token);
                GiantSDKLog.getInstance().i(LOGTAG, TAG + " mMShareSDKCallback onSuccess unbind");
            } else {
                // In login mode thirdLoginType is already 0, so this branch does not reset it.
                getInstance().thirdLogin(platform, token);
                GiantSDKLog.getInstance().i(LOGTAG, TAG + " mMShareSDKCallback onSuccess login");
            }
        }

        @Override
        public void onError(int platform, String error) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            GiantSDKLog.getInstance().i(LOGTAG, TAG + " mMShareSDKCallback onError, i = " + platform + ", s = " + error);
            if (thirdLoginType == 1) {
                thirdLoginType = 0;
                ZTLibGiant.sendThirdBindFailureMessage(-1, "" + mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity,
                        "evvenia_base_string_bind_failed")));
            } else if (thirdLoginType == 2) {
                thirdLoginType = 0;
                GiantSDKOverseasApi.sendFailureMsg("" + mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity,
                        "evvenia_base_string_unbind_failed")), "unBindGupType");
            } else {
                thirdLoginType = 0;
                // Login errors send -3 with the platform's error text; cancels below send -2.
                ZTLibGiant.sendGiantMessage(-3, error);
            }
        }

        @Override
        public void onCancel(int platform, String error) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            GiantSDKLog.getInstance().d(LOGTAG, TAG + " mMShareSDKCallback onCancel, login failed，activity = " + getActivityName(mActivity));
            if (thirdLoginType == 1) {
                thirdLoginType = 0;
                ZTLibGiant.sendThirdBindFailureMessage(-1, "");
            } else if (thirdLoginType == 2) {
                thirdLoginType = 0;
                GiantSDKOverseasApi.sendFailureMsg("", "unBindGupType");
            } else {
                thirdLoginType = 0;
                ZTLibGiant.sendGiantMessage(-2, error);
            }
        }
    };
    /**
     * Shared by the phone and third-party bind requests. Success updates the stored auth code and
     * notifies the host through GiantUtil, and every failure sends a bind-failure message with
     * code -1.
     */
    ResponseCallback responseCallback = new ResponseCallback() {

        @Override
        public void onSuccess(int stateCode, JSONObject respJSON, String auth) {
            try {
                GiantUtil.updateAuthCodeSendMsg(mActivity, respJSON, auth);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int stateCode, String msg) {
            //msg为业务错误提示
            ZTLibGiant.sendThirdBindFailureMessage(-1, msg);
        }

        @Override
        public void onFailure(int statusCode, String message, JSONObject respJSON) {
            ZTLibGiant.sendThirdBindFailureMessage(-1, message);
        }
    };


    /**
     * Returns true only when some entry equals exactly "2". For "1|2|3" split into ["1", "2", "3"]
     * it returns true, and an empty array returns false.
     */
    public static boolean checkIsConfigMobile(String[] loginBtns) {
        for (int i = 0; i < loginBtns.length; i++) {
            if (loginBtns[i].equals("2")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Created only on overseas builds with click sound enabled. onDestroy releases it.
     */
    private SoundPool soundPool;
    private int soundID;

    /**
     * On overseas builds, a config_click_sound value of exactly "0" turns the click sound off. A
     * missing or any other value loads the giant_btn_click raw resource, and other builds load
     * nothing.
     */
    public void initSound() {
        try {
            if (ZTGiantTools.isOverseas()) {
                String click = IZTLibBase.getUserInfo().get("config_click_sound");
                if (TextUtils.equals(click, "0")) {
                    return;
                }
                soundPool = new SoundPool.Builder().build();
                soundID = soundPool.load(mActivity, ResourceUtil.getRawId(mActivity, "giant_btn_click"), 1);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Tries initSound once when no pool exists. If the pool is still null, as on domestic builds
     * or with the sound disabled, the play call throws, the catch absorbs it, and no sound plays.
     */
    public void playSound() {
        try {
            if (soundPool == null)
                initSound();
            soundPool.play(soundID, 1, 1, 0, 0, 1.0f);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
