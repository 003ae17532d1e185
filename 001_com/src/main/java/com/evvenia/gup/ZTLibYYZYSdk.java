/*
 * Adapts the base IZTLibBase SDK to one channel by wiring payment, third-party login, phone
 * one-key login and share-SDK calls, and reporting every outcome to the game as ZTMessage objects
 * through sendMessage. Payment runs from postPayQuadaNia to PayPlatformSdk.pay, and mPayCallback
 * turns the platform code into a QUADANIA_PAY errcode. Third-party login either reuses a cached
 * auth code through YYZYLoginApi.autoLoginAuth or starts interactive login through MShareSDK,
 * whose callback leads to thirdLogin and then loginSucc, which sends message 38. Phone login runs
 * QuickPhoneLogin, then oneKeyLogin, then sendLoginMsg, which sends QUADANIA_LOGIN, and
 * ztBaseDispatchMessage forwards that login result to HpStub. The shared state is three auth-code
 * entries in ZTSharedPrefs: successful logins fill them, and clearAccountSp empties them to force
 * the next login to be interactive.
 */
package com.evvenia.gup;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.ui.GAOneKeyLoginManager;
import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobile.standardgasdk.IZTListener;
import com.quadania.mobileappsdk.common.ManifestMetaData;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ParseJson;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.ZTSDK;
import com.quadania.mobileappsdk.sdk.hp.HpStub;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONObject;

/**
 * The static helpers reach the live adapter through getInstance(), and QuickPhoneLogin casts it to
 * this class, so they assume this adapter is the active instance.
 */
public class ZTLibYYZYSdk extends IZTLibBase {

    /**
     * 返回渠道ID；config.channel_id 超过 1000000000 或解析失败时返回 1
     */
    @Override
    public int getPlatform() {
        // Stays 1 when the channel id is absent, non-numeric or above the bound, because each of
        // those cases skips the assignment below.
        int platform = 1;
        try {
            BigInteger channelId = new BigInteger(getUserInfo().get("config.channel_id"));
            // BigInteger.compareTo returns 1 only when the id is greater, so ids up to and
            // including 1000000000 pass. For example, "123" gives 123, while "2000000000" gives 1
            // and is never handed to parseInt.
            if(channelId.compareTo(BigInteger.valueOf(1000000000)) != 1){
                // Parsing again with parseInt is within int range here because the bound checked
                // above is below Integer.MAX_VALUE. Negative ids such as "-3" pass the check and
                // are returned as they are.
                platform = Integer.parseInt(getUserInfo().get("config.channel_id"));
            }
        } catch (Exception e) {
        }
        return platform;
    }

    //=====================================通用相关====================================

    /**
     * 游戏初始化函数
     */
    @Override
    public void initQuadaNia(String gameId, String appName, boolean isLandScape, IZTListener iztListener) {
        // Runs the base initialization first and then only logs the arguments.
        super.initQuadaNia(gameId, appName, isLandScape, iztListener);
        ZTGiantCommonUtils.ZTLog.d("initQuadaNia:gameId=" + gameId + ",appName=" + appName + "isLandScape=" + isLandScape);
    }


    @Override
    public void initEVVENIAChannelBack(String gameId, String adapterVersion, boolean isLandScape) {
        try {
            // A payment-init failure is swallowed so that one-key login and share-SDK setup still
            // run.
            PayPlatformSdk.getInstance().initSDK(mActivity);
        } catch (Exception e) {
        }
        // Catches Throwable rather than Exception, so Errors raised while loading the one-key
        // login library are only logged and initialization goes on.
        try {
            /**
             * 一键登录初始化
             */
            GAOneKeyLoginManager.init(mActivity.getApplicationContext());
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:Onekeylogininit|Exception：" + e.getMessage());
        }
        try {
            MShareSDK.initSdk(mActivity);

            // The success reply on QUADANIA_INIT is sent only after MShareSDK.initSdk returns. If
            // it throws, only a log line is written and no init message reaches the game.
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            sendMessage(ZTConsts.QUADANIA_INIT, message);
        } catch (Exception e) {
            Log.e("ZTLibYYZYSdk", "init exception");
            e.printStackTrace();
        }
    }

    /**
     * 发起支付
     */
    @Override
    protected void postPayQuadaNia() {
        // Reads the order details that the base class stored before it called this hook.
        ZTPayInfo info = getPayInfo();
        try {
            GiantPayReq giantPayReq = new GiantPayReq();
            giantPayReq.setPayInfo(info);
            // The result arrives later through mPayCallback. Only an exception thrown while
            // building or starting the request produces the immediate errcode -1 below.
            doPay(giantPayReq);
        } catch (Exception e) {
            ZTMessage message = new ZTMessage();
            message.errcode = -1;
            sendMessage(ZTConsts.QUADANIA_PAY, message);
        }
    }

    private void doPay(GiantPayReq  payReq) {
        PayPlatformSdk.getInstance().pay(payReq,mPayCallback);
    }

    /**
     * One callback instance is shared by every pay request, so each result is reported through the
     * same sendMessage path without telling orders apart.
     */
    private IPayCallback mPayCallback = new IPayCallback() {
        @Override
        public void onPayResp(int errCode, BasePayResq resq) {
            // Maps platform codes to game error codes: 10→0, 60→1, 70→2, 50→3, 80→4, anything
            // else→-1. Every outcome goes out on message 3.
            if (10 == errCode){
                //支付成功
                ZTMessage message = new ZTMessage();
                message.errcode = 0;
                sendMessage(ZTConsts.QUADANIA_PAY, message);
            }else if (60== errCode){
                //支付失败
                ZTMessage message = new ZTMessage();
                message.errcode = 1;
                sendMessage(ZTConsts.QUADANIA_PAY, message);
            }else if (70 == errCode){
                //支付结果未知
                ZTMessage message = new ZTMessage();
                message.errcode = 2;
                sendMessage(ZTConsts.QUADANIA_PAY, message);
            }else if (50 == errCode){
                //取消支付
                ZTMessage message = new ZTMessage();
                message.errcode = 3;
                sendMessage(ZTConsts.QUADANIA_PAY, message);
            }else if (80 == errCode){
                //下单重复
                ZTMessage message = new ZTMessage();
                message.errcode = 4;
                sendMessage(ZTConsts.QUADANIA_PAY, message);
            }
            else{
                //其他
                ZTMessage message = new ZTMessage();
                message.errcode = -1;
                sendMessage(ZTConsts.QUADANIA_PAY, message);
            }
        }
    };

    /**
     * 角色登录，提交信息
     *
     * @param roleId    角色ID
     * @param roleName  角色名称
     * @param roleLevel 角色等级
     * @param zoneId    区服ID
     * @param zoneName  区服名称
     */
    @Override
    public void loginOkQuadaNia(String roleId, String roleName, String roleLevel,
                              String zoneId, String zoneName) {
        // Delegates to the base implementation and then only logs, so any reporting of role data
        // happens in the superclass.
        super.loginOkQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName);
        ZTGiantCommonUtils.ZTLog.d("roleLevelUpQuadaNia:roleId=" + roleId + ",roleName=" + roleName + ",roleLevel="
                + roleLevel + ",zoneId=" + zoneId + ",zoneName=" + zoneName);
    }

    /**
     * 角色创建，提交信息
     *
     * @param roleId    角色ID
     * @param roleName  角色名称
     * @param roleLevel 角色等级
     * @param zoneId    区服ID
     * @param zoneName  区服名称
     */
    @Override
    public void createRoleQuadaNia(String roleId, String roleName, String roleLevel,
                                 String zoneId, String zoneName) {
        super.createRoleQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName);
        ZTGiantCommonUtils.ZTLog.d("roleLevelUpQuadaNia:roleId=" + roleId + ",roleName=" + roleName + ",roleLevel="
                + roleLevel + ",zoneId=" + zoneId + ",zoneName=" + zoneName);
    }

    /**
     * 角色升级，提交信息
     *
     * @param roleId    角色ID
     * @param roleName  角色名称
     * @param zoneId    区服ID
     * @param zoneName  区服名称
     * @param roleLevel 角色等级
     */
    @Override
    public void roleLevelUpQuadaNia(String roleId,
                                  String roleName,
                                  String zoneId,
                                  String zoneName,
                                  int roleLevel) {
        super.roleLevelUpQuadaNia(roleId, roleName, zoneId, zoneName, roleLevel);
        ZTGiantCommonUtils.ZTLog.d("roleLevelUpQuadaNia:roleId=" + roleId + ",roleName=" + roleName + ",roleLevel="
                + roleLevel + ",zoneId=" + zoneId + ",zoneName=" + zoneName);
    }

    /**
     * 是否显示切换账号按钮
     *
     * @return true 显示
     */
    @Override
    public boolean isHasSwitchAccountQuadaNia() {
        // Always true, so the game always offers account switching. That path leads to
        // switchAccountQuadaNia.
        return true;
    }

    /**
     * 退出账号回调处理
     */
    @Override
    public void switchAccountQuadaNia() {
        // The cached auth codes are cleared before the logout reply. If clearing throws, the error
        // is only logged and no QUADANIA_LOGOUT message is sent.
        try {
            clearAccountSp();
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            sendMessage(ZTConsts.QUADANIA_LOGOUT, message);
        } catch (Exception e) {
            Log.e("ZTLibYYZYSdk", "logout exception");
            e.printStackTrace();
        }
    }

    /**
     * Writes empty strings instead of removing the keys. TextUtils.isEmpty treats "" as missing,
     * so doThirdLogin and QuickPhoneLogin fall back to interactive login afterwards.
     */
    public void clearAccountSp(){
        MShareSDK.getInstance().logout();
        ZTSharedPrefs.putPair(mActivity, "yyzy_wx_authcode", "");
        ZTSharedPrefs.putPair(mActivity, "yyzy_qq_authcode", "");
        ZTSharedPrefs.putPair(mActivity, "onekeylogin_authcode", "");
    }
    /**
     * 获取渠道版本号
     */
    @Override
    public String getChannelSDKVersion() {
        return "3.2.2_2024051416";
    }

    /**
     * 获取适配器标识
     */
    @Override
    public String getAdapter() {
        return "quadania3";
    }

    /**
     * Receives results of the interactive login that doThirdLogin starts. Every callback calls
     * onDestroy on the current MShareSDK platform before it acts.
     */
    MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        @Override
        public void onSuccess(int platform, String authCode) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            // The platform id becomes thirdLogin's actionId. Only ids 1 and 4 get their returned
            // auth code cached for the next automatic login.
            thirdLogin(platform, authCode);
        }

        @Override
        public void onError(int platform, String error) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            ZTMessage message = new ZTMessage();
            // errcode carries the platform id rather than 0. Errors put their text under "error"
            // and cancellations under "cancel", so a receiver of message 38 tells them apart by
            // key.
            message.errcode = platform;
            message.put("error", error);
            sendMessage(38, message);
        }

        @Override
        public void onCancel(int platform, String cancel) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            ZTMessage message = new ZTMessage();
            message.errcode = platform;
            message.put("cancel", cancel);
            sendMessage(38, message);
        }
    };

    /**
     * 拉起QQ微信登录
     */
    @Override
    public void loginQuadaNia(String name, String other, boolean screen) {

        // Logs the requested platform string before dispatching.
        Log.d("ZTLibYYZYSdk", "other = " + other);

        // Only "MPlatformWX" and "MPlatformQQ" are handled. Any other value, including null,
        // returns without starting a login or sending a message.
        if ("MPlatformWX".equals(other)) {

            doThirdLogin(other,
                    ZTSharedPrefs.getString(mActivity, "yyzy_wx_authcode"));

        } else if ("MPlatformQQ".equals(other)) {

            doThirdLogin(other,
                    ZTSharedPrefs.getString(mActivity, "yyzy_qq_authcode"));

        }
    }

    /**
     * With no cached code it goes straight to interactive MShareSDK login. Otherwise it first asks
     * the server to accept the cached code, which avoids another authorization screen.
     */
    public void doThirdLogin(String other, String authCode) {
        try {
            if (TextUtils.isEmpty(authCode)) {
                MShareSDK.getInstance().doLogin(mActivity, other, mMShareSDKCallback);
            } else {
                YYZYLoginApi.autoLoginAuth(authCode, new YYZYNetCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject result, String msg) {
                        // Uses the same ids thirdLogin uses: "MPlatformWX" gives 4, "MPlatformQQ"
                        // gives 1, and any other string gives 0.
                        int actionId = 0;
                        if ("MPlatformWX".equals(other)) {
                            actionId = 4;
                        } else if ("MPlatformQQ".equals(other)) {
                            actionId = 1;
                        }
                        loginSucc(actionId, result);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The two-argument failure reuses the three-argument handling, with a null
                        // result.
                        onFailure(code, msg, null);
                    }

                    @Override
                    public void onFailure(int code, String msg, JSONObject result) {
                        // A 401 clears all three cached codes, not only this platform's, and then
                        // restarts interactive login. The toast below is still shown in every
                        // failure case, 401 included.
                        if (401 == code) {
                            clearAccountSp();
                            MShareSDK.getInstance().doLogin(mActivity, other, mMShareSDKCallback);
                        }
                        ToastUtils.showToast(mActivity, msg, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNetErrorResponse(Throwable e) {
                        // Keeps the base-class handling and then shows a toast that names the
                        // exception type.
                        super.onNetErrorResponse(e);
                        ZTLibYYZYSdk.showNetError(e);
                    }
                });
            }

        } catch (Exception e) {
            // Exceptions are only printed, so the game receives no login message in this case.
            e.printStackTrace();
        }
    }

    //=====================================自动登录相关====================================

    /**
     * 自动登录过程调用
     *
     * @return true 登录
     */
    @Override
    public boolean isLogined() {
        // Always reports logged-in, regardless of whether an auth code is cached.
        return true;
    }


    public void thirdLogin(int actionId, String detail) {
        try {
            // Records the attempt with the action id before the request. A failure to record is
            // only logged, so login still proceeds.
            ZTBuriedPoint.clientErrorBuriedPoint2001(ZTGiantTools.getGameId(), "20012", "" + actionId, 0);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i("GiantSDKBase", ":ZTAsynCallback exception " + e.getMessage());
        }

        // detail is the authorization code that MShareSDK returned. On success the server's auth
        // value replaces any cached code for that platform.
        YYZYLoginApi.thirdLogin(actionId, detail, new YYZYNetCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String auth) {
                ZTGiantCommonUtils.ZTLog.d("thirdLogin success...");
                // Caching and loginSucc happen only inside this check. Otherwise the callback
                // returns without sending message 38.
                if (!TextUtils.isEmpty(result.toString())) {
                    // 1 为QQ，4 为微信
                    if (1 == actionId) {
                        // auth is cached as the code that doThirdLogin later passes to
                        // autoLoginAuth, which lets the next login skip interactive authorization.
                        ZTSharedPrefs.putPair(mActivity, "yyzy_qq_authcode", auth);
                    } else if (4 == actionId) {
                        ZTSharedPrefs.putPair(mActivity, "yyzy_wx_authcode", auth);
                    }
                    loginSucc(actionId, result);
                }
            }

            @Override
            public void onFailure(int code, String msg, JSONObject result) {
                try {
                    // Three-argument failures are recorded as "20015", and two-argument ones as
                    // "20014" below. The detail joins code and text, so code 500 with "busy" is
                    // recorded as "500busy".
                    ZTBuriedPoint.clientErrorBuriedPoint2001(ZTGiantTools.getGameId(), "20015", code + msg, 0);
                } catch (Throwable e) {
                    GiantSDKLog.getInstance().i("GiantSDKBase", ":ZTAsynCallback exception " + e.getMessage());
                }
                // Destroys the platform object before reporting, as the MShareSDK callbacks do,
                // and then sends message 38 with errcode set to actionId.
                MShareSDK.getInstance().getmPlatform().onDestroy();
                ZTMessage message = new ZTMessage();
                message.errcode = actionId;
                message.put("error", msg);
                sendMessage(38, message);
            }

            @Override
            public void onFailure(int code, String msg) {
                try {
                    ZTBuriedPoint.clientErrorBuriedPoint2001(ZTGiantTools.getGameId(), "20014", code + msg, 0);
                } catch (Throwable e) {
                    GiantSDKLog.getInstance().i("GiantSDKBase", ":ZTAsynCallback exception " + e.getMessage());
                }
                MShareSDK.getInstance().getmPlatform().onDestroy();
                ZTMessage message = new ZTMessage();
                message.errcode = actionId;
                message.put("error", msg);
                sendMessage(38, message);
            }

            @Override
            public void onNetErrorResponse(Throwable e) {
                super.onNetErrorResponse(e);
                // Shows the mapped network-error toast. No message 38 is sent on this path.
                ZTLibYYZYSdk.showNetError(e);
            }
        });
    }

    /**
     * Builds a profile from result.channel_info.extra_data.thrid_info, spelled as the server key
     * reads. Any missing key or wrong type throws JSONException and turns the message into an
     * error.
     */
    private void loginSucc(int actionId, JSONObject result) {

        ZTMessage message = new ZTMessage();
        message.errcode = 0;

        try {
            JSONObject jsonObject = new JSONObject();

            // getJSONObject throws rather than returning null, so a result without channel_info or
            // extra_data goes to the catch below.
            JSONObject extradata = result.getJSONObject("channel_info").getJSONObject("extra_data");
            JSONObject thrid_info = extradata.getJSONObject("thrid_info");

            jsonObject.put("nickName", thrid_info.getString("nickname"));
            // getInt needs a numeric "sex" value; a non-numeric string throws, and the whole
            // profile is replaced by the error text.
            jsonObject.put("gender", thrid_info.getInt("sex"));
            jsonObject.put("headerImgUrl", thrid_info.getString("headimgurl"));
            jsonObject.put("openId", thrid_info.getString("openid"));
            jsonObject.put("accessToken", thrid_info.getString("access_token"));
            jsonObject.put("province", thrid_info.getString("province"));
            jsonObject.put("city", thrid_info.getString("city"));
            message.errcode = 0;
            message.setJson_obj(jsonObject);
        } catch (Exception e) {
            // On failure errcode becomes actionId, which is 1 or 4 for the known platforms, so the
            // game can tell which login failed. Success and failure both go out as message 38.
            message.errcode = actionId;
            message.put("error", "数据异常");
        }
        sendMessage(38, message);
    }

    @Override
    public void ztBaseDispatchMessage(Message msg) {
        try {
            // Only ZTMessage payloads on message 1 are handled here, and every exception is
            // swallowed.
            if (msg.obj instanceof ZTMessage) {
                ZTMessage message = (ZTMessage) msg.obj;
                // The payload here comes from sendLoginMsg. It holds "gaplaySign" only when the
                // gaplaySignSwitch user-info value is "1", so otherwise the HpStub call is skipped
                // as well.
                if (ZTConsts.QUADANIA_LOGIN == msg.what) {
                    //登录
                    try {
                        // A payload without an accid key makes getString throw, so this call is
                        // skipped. The Throwable catch keeps the buried
                        // point below running.
                        HpStub.OnGiantUserLogin(
                                message.getJson_obj().getString("accid"),
                                message.getJson_obj().getJSONObject("entity").toString(),
                                message.getJson_obj().getString("gaplaySign"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Success records status 0 with empty detail, and failure records -1 with the
                    // payload's text. Any exception raised here is dropped by the outer catch.
                    if (message.errcode == 0) {
                        //埋点
                        ZTBuriedPoint.clientBuriedPoint8001(1, "0", 0, "");
                    } else if (message.errcode != 0) {
                        //埋点
                        ZTBuriedPoint.clientBuriedPoint8001(1, "0", -1, message.getJson_obj().toString());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示网络错误信息
     */
    public static void showNetError(Throwable e) {
        // Order matters because several checked types are subclasses of later ones.
        // ConnectException extends SocketException, and SocketTimeoutException and
        // UnknownHostException both extend IOException. Moving the broader checks up would, for
        // example, report a ConnectException with the SocketException text.
        try {
            // A null throwable and any type not listed below both show the RuntimeException text.
            String error = ZTException.RuntimeException;
            if (e != null) {
                if (e instanceof SocketTimeoutException) {
                    //读取超时
                    error = ZTException.SocketTimeoutException;
                } else if (e instanceof ConnectException) {
                    //连不上服务器
                    error = ZTException.ConnectException;
                } else if (e instanceof SocketException) {
                    //网络不可用
                    error = ZTException.SocketException;
                } else if (e instanceof UnknownHostException) {
                    //DNS 域名解析异常
                    error = ZTException.UnknownHostException;
                } else if (e instanceof IOException) {
                    //输入输出异常
                    error = ZTException.IOException;
                } else if (e instanceof NullPointerException) {
                    //空指针异常
                    error = ZTException.NullPointerException;
                } else if (e instanceof ClassCastException) {
                    //类转型异常
                    error = ZTException.ClassCastException;
                } else if (e instanceof IllegalArgumentException) {
                    //非法参数异常
                    error = ZTException.IllegalArgumentException;
                } else if (e instanceof SecurityException) {
                    //安全性异常
                    error = ZTException.SecurityException;
                } else if (e instanceof UnsupportedOperationException) {
                    //不支持的操作异常
                    error = ZTException.UnsupportedOperationException;
                } else {
                    error = ZTException.RuntimeException;
                }
            } else {
                error = ZTException.RuntimeException;
            }
            // Uses the context of the live instance. Any failure while showing the toast is only
            // logged.
            Toast.makeText(getInstance().getContext(),
                    error,
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.i(TAG, "showNetError: " + e1.getMessage());
        }
    }

    /**
     * The flow matches doThirdLogin, but uses the "onekeylogin_authcode" entry and oneKeyLogin,
     * and the server result goes to sendLoginMsg instead of loginSucc. The params map is not read.
     */
    public static void QuickPhoneLogin(Map<String, String> params) {
        try {
            String authCode = ZTSharedPrefs.getString(getInstance().getContext(), "onekeylogin_authcode");
            if (TextUtils.isEmpty(authCode)) {
                oneKeyLogin();
            } else {
                YYZYLoginApi.autoLoginAuth(authCode, new YYZYNetCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject result, String msg) {
                        sendLoginMsg(result);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        onFailure(code, msg, null);
                    }

                    @Override
                    public void onFailure(int code, String msg, JSONObject result) {
                        // Clears every cached code through the live instance and then restarts
                        // one-key authorization. The toast is still shown.
                        if (401 == code) {
                            ((ZTLibYYZYSdk) getInstance()).clearAccountSp();
                            oneKeyLogin();
                        }
                        ToastUtils.showToast(getInstance().getContext(), msg, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNetErrorResponse(Throwable e) {
                        super.onNetErrorResponse(e);
                        ZTLibYYZYSdk.showNetError(e);
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts phone-number authorization. Only status 1000 leads to the server login; any other
     * status is only logged.
     */
    private static void oneKeyLogin(){
        GAOneKeyLoginManager.loginAuth(new IGACommonListener() {
            @Override
            public void onFinished(int i, int status, String data) {
                if (1000 == status) {
                    GiantSDKLog.getInstance().i("OneKeyLoginActivity:loginAuth-success");
                    try {
                        JSONObject object = new JSONObject(data);
                        // optString returns "" when "token" is absent, so the server request is
                        // still sent in that case.
                        String token = object.optString("token");
                        // The login type comes from GAOneKeyLoginManager.TYPE, and the app id is
                        // read from the manifest key "EVVENIA_ONEKEY_LOGIN_APPID".
                        YYZYLoginApi.oneKeyLogin(GAOneKeyLoginManager.TYPE, ManifestMetaData.getMetadata(getInstance().getContext(),
                                "EVVENIA_ONEKEY_LOGIN_APPID"), token, new YYZYNetCallback() {
                            @Override
                            public void onSuccess(int code, JSONObject result, String auth) {
                                // Caches auth as the code that QuickPhoneLogin passes to
                                // autoLoginAuth next time.
                                ZTSharedPrefs.putPair(getInstance().getContext(), "onekeylogin_authcode", auth);
                                ZTLibYYZYSdk.sendLoginMsg(result);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // An empty message sends QUADANIA_LOGIN with errcode -1. A
                                // non-empty message only shows a toast, so the game gets no login
                                // reply in that case.
                                if (TextUtils.isEmpty(msg)) {
                                    ZTMessage message = new ZTMessage();
                                    message.errcode = -1;
                                    message.put("error", msg);
                                    getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, message);
                                } else {
                                    ToastUtils.showToast(getInstance().getContext(), msg, Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onNetErrorResponse(Throwable e) {
                                super.onNetErrorResponse(e);
                                // Network errors only produce the toast; no QUADANIA_LOGIN message
                                // is sent.
                                ZTLibYYZYSdk.showNetError(e);
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        //获取token失败
                        JSONObject jsonObject = new JSONObject(data);
                        jsonObject.optString("innerDesc");
                        jsonObject.optString("innerCode");
                    } catch (Throwable e) {
                    }
                    // The status number is appended to the log text without a separator.
                    GiantSDKLog.getInstance().i("OneKeyLoginActivity:loginAuth-failed" + status);
                }
                // Buried point "11006" is sent after every authorization outcome, success or
                // failure, with an empty "ga_mobile" value.
                try {
                    JSONObject buriedObject = new JSONObject();
                    buriedObject.put("ga_mobile", "");
                    ZTBuriedPoint.sdkBuriedPoint("11006", buriedObject.toString());
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Turns a server login result into the QUADANIA_LOGIN message. It also stores accid, token,
     * entity, sign and gaplaySign in user info, where later calls such as ztBaseDispatchMessage's
     * payload handling rely on them.
     */
    public static void sendLoginMsg(JSONObject result) {
        try {
            // getJSONObject throws when "channel_info" is missing, so that case ends in the catch
            // below with errcode -1.
            JSONObject channelInfo = result.getJSONObject("channel_info");
            if (channelInfo != null) {
                ZTGiantCommonUtils.ZTLog.i("convertAccount", "网络返回数据：" + channelInfo.toString());
                int errorCode = -1;
                // A missing code counts as -1. Any non-zero code skips the branch below and
                // message 1 is sent with errcode -1.
                if (channelInfo.has("code")) {
                    errorCode = channelInfo.getInt("code");
                }
                if (errorCode == 0) {
                    // parseJson4 supplies the openid and token, which are saved as "accid" and
                    // "token" before the message is built.
                    ZTSDK ztsdk = ParseJson.parseJson4(channelInfo);
                    getUserInfo().set("accid", ztsdk.openid);
                    getUserInfo().set("token", ztsdk.token);

                    ZTMessage message = new ZTMessage();
                    message.errcode = 0;
                    message.put("action", "login");
                    // The channel comes from getPlatform, so an oversized or unparsable
                    // config.channel_id is reported as 1.
                    message.put("channel", getInstance().getPlatform());
                    message.put("accid", ztsdk.openid);
                    message.put("account", "默认账号");
                    message.put("token", ztsdk.token);

                    // "entity", "sign" and "extra_data" are copied only when present, so receivers
                    // must handle their absence.
                    if (channelInfo.has("entity")) {
                        JSONObject entity = channelInfo.getJSONObject("entity");
                        getUserInfo().set("entity", entity.toString());
                        message.put("entity", entity);
                    }

                    if (channelInfo.has("sign")) {
                        String sign = channelInfo.getString("sign");
                        getUserInfo().set("sign", sign);
                        message.put("sign", sign);
                    }

                    if(channelInfo.has("extra_data")) {
                        message.put("extra_data", channelInfo.getJSONObject("extra_data"));
                    }

                    try {
                        // gaplaySign and viewName are added only when the switch equals "1" and
                        // the result carries "gaplaySign". An exception anywhere in this block
                        // also skips mobile_type, but login still proceeds.
                        String gaplaySignSwitch = getUserInfo().get("gaplaySignSwitch");
                        if (!TextUtils.isEmpty(gaplaySignSwitch)) {
                            if("1".equals(gaplaySignSwitch)) {
                                if(channelInfo.has("gaplaySign")) {
                                    String gaplaySign = channelInfo.optString("gaplaySign");
                                    getUserInfo().set("gaplaySign", gaplaySign);
                                    message.put("gaplaySign", gaplaySign);
                                    if(result.has("account")) {
                                        message.put("viewName", result.getJSONObject("account").optString("view_name"));
                                    }
                                }
                            }
                        }
                        message.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
                    } catch (Exception e) {
                    }
                    // Device id, IP and MAC are added after the optional block, so they appear in
                    // every successful login message.
                    message.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
                    message.put("ip", ZTDeviceInfo.getInstance().getAppIp());
                    message.put("mac", ZTDeviceInfo.getInstance().getAppMac());
                    getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, message);
                } else {
                    ZTMessage message = new ZTMessage();
                    message.errcode = -1;
                    getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, message);
                }
            } else {
                ZTMessage message = new ZTMessage();
                message.errcode = -1;
                getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, message);
            }
        } catch (Throwable e) {
            // Any exception, including a malformed channel_info, is reported to the game as
            // QUADANIA_LOGIN with errcode -1 and is also logged.
            e.printStackTrace();
            ZTMessage message = new ZTMessage();
            message.errcode = -1;
            getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, message);
            ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆异常： " + e.getMessage());
        }
    }
}
