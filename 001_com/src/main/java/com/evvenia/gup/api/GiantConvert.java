/*
 * Turns a channel login into an account session: it posts device, channel and promoter data to the
 * channel-login URL, then reads the JSON reply in convertSuccess. A reply with code 0 takes one of
 * two paths. With no pending web authorization code, it takes the plain path: privacy screen,
 * login message and toast. Otherwise it takes the web-authorization path, which stores the
 * redirect URI, runs the anti-addiction check and then calls destroyAuthLatest. State is shared
 * through static fields of GiantSdkApi and ZTDoScanGuanFang and through one registered
 * LoginConvertView. Outcomes leave as ZTMessage objects through ZTLibGiant.sendMessage, with
 * errcode 0 on success and -1 on failure.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.presenter.GupAPiBuriedPoint;
import com.quadania.mobileappsdk.sdk.report.AESUtils;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.widget.GiantToast;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller shares the same registered view and the same GiantSdkApi
 * state; two logins running at once would read and clear the same fields.
 */
public class GiantConvert {

    private static final String TAG = "subPlugin";

    public static final String FIRST_LOGIN_PRIVACY = "first_login_privacy";

    /**
     * Only listener told of outcomes; registerLoginConvertView replaces it, and while it is null,
     * outcomes are only logged.
     */
    private static LoginConvertView mLoginConvertView;


    /**
     * 渠道转换巨人sdk账号登录接口 可用于游客 手机权限 渠道普通登录等
     *
     * @param activity        当前上下文
     * @param accountBean     loginType：游客 手机权限 渠道普通登录
     * @param backgroundField 可为空 可用于游客等
     */
    public static void convertAccountLogin(final Activity activity, final AccountBean accountBean, HashMap<String, Object> backgroundField) {
        // Form parameters are added in order, and HashMap.put replaces, so a backgroundField entry
        // named like a fixed key (for example "os_type") overwrites the fixed value.
        Map<String, String> map = new HashMap<>();
        //渠道值标识
        map.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        //巨人游戏项目ID (在巨人用户中心对应项目的ID)
        String gameId = IZTLibBase.getUserInfo().get("game_id");
        map.put("game_id", gameId);

        //凭据类型 固定offline_sign,http_token
        map.put("verify_type", "offline_sign,http_token");

        //渠道的操作系统类型 android
        map.put("os_type", "android");

        //手机型号   G10
        String deviceModel = ZTDeviceInfo.getInstance().getDeviceModel();
        map.put("device_type", deviceModel);

        //手机标识
        String deviceId = ZTDeviceUtil.getDeviceUdid(activity);
        map.put("device_udid", deviceId);

        // The adapter is sent only when non-empty, so the server sees the key absent rather than
        // blank.
        if (!TextUtils.isEmpty(IZTLibBase.getInstance().getAdapter())) {
            map.put("adapter", IZTLibBase.getInstance().getAdapter());
        }

        //补充设备ID
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            map.put("ad_id", "" + ad_id);
        }

        //推广人身份ID
        ZTPromoterUtils.getInstance().init();
        String promoter_id = ZTPromoterUtils.getInstance().getPromoterId();
        if (!TextUtils.isEmpty(promoter_id)) {
            map.put("promoter_id", "" + promoter_id);
        }
        if (backgroundField != null && backgroundField.size() > 0) {
            Set<String> keys = backgroundField.keySet();
            //通道后台需要的参数
            for (String key : keys) {
                // Null values and values whose text form is empty are skipped; others are sent as
                // text via string concatenation, so an Integer 5 becomes "5".
                if (backgroundField.get(key) != null && !TextUtils.isEmpty("" + backgroundField.get(key))) {
                    map.put(key, "" + backgroundField.get(key));
                }
            }

        }

        // 类型转换
        ZTPostBuilder postBuilder = ZTHttpService.post().url(GiantConsts.Url.GIANT_URL_CHANNEL_LOGIN);
        ZTPostBuilder builder = postBuilder.addParams(map);
        // The convert header is built with a null argument; the server reply is routed through the
        // callbacks below.
        ZTPostBuilder addHeader = builder.addHeader(GiantRequest.requestConvertHeader(null));
        addHeader.enqueue(new ResponseCallback() {
            // An HTTP success can still carry a nonzero "code" in its body; convertSuccess treats
            // that as a failure, so this path is not always a login.
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String response) {
                //巨人成功
                convertSuccess(GiantInvocation.UI, activity, jsonObject, accountBean);
            }

            @Override
            public void onFailure(int statusCode, String response) {
                // Every failure, including network errors, is reported to the tracking call under
                // event "10009" with the raw response text.
                GupAPiBuriedPoint.sdkBuriedPoint("10009", response + "");
                //渠道登录服务器失败
                sendFailedMessage(activity, statusCode == 0 ? -1 : statusCode);
                Log.e("convertAccountLogin", "statusCode = " + statusCode + ",  content = " + response);
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                // Network errors reuse onFailure with status 0, so they get the same tracking,
                // failure message and log as server errors.
                onFailure(0, GiantRequestApi.getNetError(throwable));
            }
        });
    }


    /**
     * 网页授权登录成功后，清空授权状态
     */
    public static void destroyAuthLatest() {
        Log.d(TAG, "destroyAuthLatest() called");
        // Clearing the code first makes any later convertSuccess take the plain login path.
        GiantSdkApi.authorize_code = "";
        // isCallLogin is a one-shot flag: it is reset before doLogin(false), so a pending login
        // request is re-run at most once.
        if (GiantSdkApi.isCallLogin) {
            GiantSdkApi.isCallLogin = false;
            Log.i("giant", "convertSuccess: isCallLogin true login");
            GiantSdkApi.getInstance().doLogin(false);
        }
        // If startActivity throws (for example when no app handles the URI), the catch skips the
        // reset below and web_redirect_uri stays set.
        try {
            final String web_redirect_uri = GiantSdkApi.web_redirect_uri;
            if (!TextUtils.isEmpty(web_redirect_uri)) {
                Log.i("giant", "convertSuccess: web_redirect_uri" + web_redirect_uri);
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(web_redirect_uri));
                // 开启新的页面栈
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IZTLibBase.getInstance().getActivity().startActivity(intent);
            }
            GiantSdkApi.web_redirect_uri = "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //转换巨人sdk的返回
    public static void convertSuccess(final GiantInvocation invocation, final Activity activity, JSONObject jsonObject, final AccountBean accountBean) {
        try {
            // A reply without "code" keeps -1 and counts as a failure, so the listener gets
            // loginConvertFailure(-1).
            int code = -1;
            if (jsonObject.has("code")) {
                code = jsonObject.getInt("code");
            }
            Log.d(TAG, "convertSuccess: code = " + code + ",authorize_code empty = " + TextUtils.isEmpty(GiantSdkApi.authorize_code));
            // For a nonzero code such as 1001, a failure message is sent, the listener gets 1001,
            // and nothing else runs.
            if (code != 0) {
                sendFailedMessage(activity, code);
                GLog.e("convertAccountLogin_onSuccess", "code = " + code + ",  jsonObject = " + jsonObject.toString());
                return;
            }

            // 普通登录（无网页授权码）
            if (TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
                boolean privacyShown = ZTSharedPrefs.getBoolean(activity, FIRST_LOGIN_PRIVACY);
                // The privacy screen is considered only for UI-driven logins that have not yet
                // recorded the first-login flag in shared prefs.
                if (!privacyShown && invocation.equals(GiantInvocation.UI)) {
                    Log.d("giant", "onLoginComplete: first login show privacy");
                    String privacyChina = IZTLibBase.getUserInfo().get("privacy_china");
                    String privacyOversea = IZTLibBase.getUserInfo().get("privacy_oversea");
                    // Domestic builds show the screen only when the "privacy_china" setting is
                    // "1", and then store the flag so it is not shown again.
                    if (!ZTGiantTools.isOverseas() && "1".equals(privacyChina)) {
                        Log.d("giant", "convertSuccess:isOverseas- false");
                        GiantUtil.startIntentBase(activity, "", 0);
                        ZTSharedPrefs.putPair(activity, FIRST_LOGIN_PRIVACY, true);
                    } else if (ZTGiantTools.isOverseas() && "1".equals(privacyOversea)) {
                        Log.d("giant", "convertSuccess:isOverseas- true");
                        Intent intent = new Intent();
                        intent.setClassName(activity, "com.evvenia.abroadgup.ui.GupUserAgreementActivity");
                        intent.putExtra("type", "3");
                        activity.startActivity(intent);
                    }
                }

                // Scan-login data held in static fields is copied into the reply before it is
                // parsed and sent, so it travels with the login payload.
                if (!TextUtils.isEmpty(GiantSdkApi.token)) {
                    jsonObject.put("guplogin_qrcode", GiantSdkApi.token);
                }
                if (!TextUtils.isEmpty(ZTDoScanGuanFang.selectDay)) {
                    jsonObject.put("guplogin_expires_day", ZTDoScanGuanFang.selectDay);
                }
                if (!TextUtils.isEmpty(ZTDoScanGuanFang.game_extra)) {
                    jsonObject.put("guplogin_game_extra", ZTDoScanGuanFang.game_extra);
                }

                // The success message goes out before the token is cleared and before any toast is
                // shown.
                sendSuccessMessage(activity, jsonObject, accountBean.getAuthCode());

                String qrcode = "";
                try {
                    // A reply without "extra_data" throws here; the catch leaves qrcode empty and
                    // the token untouched. A non-empty qrcode clears the stored token so it is not
                    // reused.
                    qrcode = jsonObject.getJSONObject("extra_data").optString("qrcode");
                    if (!TextUtils.isEmpty(qrcode)) {
                        GiantSdkApi.token = "";
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Toast rules: a qrcode login always toasts, with the extra true flag; on
                // ProgressActivity without a qrcode, no toast appears; elsewhere only UI
                // invocations toast.
                if (activity.getLocalClassName().equals("com.evvenia.gup.ui.ProgressActivity") || !TextUtils.isEmpty(qrcode)) {

                    if (!TextUtils.isEmpty(qrcode)) {
                        GiantToast.getInstance().showText(activity, accountBean.getView_name(), accountBean.getType(), true);
                    }

                } else {
                    if (invocation.equals(GiantInvocation.UI)) {
                        //切换到主线程
                        if (Looper.getMainLooper() != Looper.myLooper()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GiantToast.getInstance().showText(activity, accountBean.getView_name(), accountBean.getType());
                                }
                            });
                        } else {
                            GiantToast.getInstance().showText(activity, accountBean.getView_name(), accountBean.getType());
                        }
                    }


                }
                // Code is 0 here, so the listener gets loginConvertSuccess.
                setLoginConvertCallback(mLoginConvertView, code);
                return;
            }

            // 网页授权登录
            try {
                // optString yields "" when "web_redirect_uri" is absent, so destroyAuthLatest then
                // opens nothing; a missing "extra_data" throws and leaves the previous URI in
                // place.
                final String web_redirect_uri = jsonObject.getJSONObject("extra_data").optString("web_redirect_uri");
                GiantSdkApi.web_redirect_uri = web_redirect_uri;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            jsonObject.put("guplogin_authorize_code", GiantSdkApi.authorize_code);
            jsonObject.put("guplogin_authentication", accountBean.getAuthCode());
            // The listener is told of success before the anti-addiction check, so it hears success
            // even when real-name entry is then required.
            setLoginConvertCallback(mLoginConvertView, code);


            // When real-name entry is required, the whole reply is handed to that activity as
            // "channel_info" and the authorization state is not cleared here; otherwise it is
            // cleared right away.
            if (GAAntiAddictionApi.getInstance().isRejectToRealName(jsonObject)) {
                Intent intent = new Intent();
                intent.setClassName(activity, "com.evvenia.gup.ui.GupAuthLoginRealNameActivity");
                intent.putExtra("channel_info", jsonObject.toString());
                IZTLibBase.getInstance().getActivity().startActivity(intent);
            } else {
                GAAntiAddictionApi.getInstance().loginAntiAddictionResponse(jsonObject);
                //清楚状态
                destroyAuthLatest();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same launch as destroyAuthLatest's redirect branch, but without catching errors
     * or clearing GiantSdkApi.web_redirect_uri.
     */
    private static void startWeb(final String web_redirect_uri) {
        Log.i("giant", "convertSuccess: web_redirect_uri" + web_redirect_uri);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(web_redirect_uri));
        // 开启新的页面栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IZTLibBase.getInstance().getActivity().startActivity(intent);
    }

    private static void sendSuccessMessage(final Activity activity, JSONObject jsonObject, String authentication) {
        Gson gson = new Gson();
        try {
            // Adds the authentication value only when non-empty, so an empty value never
            // overwrites one already in the reply.
            if (!TextUtils.isEmpty(authentication)) {
                jsonObject.put("guplogin_authentication", authentication);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {

            // Gson maps the whole reply onto ConvertAccountBean; entity, token and sign are read
            // from it below.
            ConvertAccountBean accountBean = gson.fromJson(jsonObject.toString(), ConvertAccountBean.class);
            int login_ways = ZTSharedPrefs.getInt(activity, "giant_user_login_ways");
            // When the stored "giant_user_login_ways" value is 25, a scan-code login message is
            // sent without binding the account or writing user info.
            if (login_ways == 25) {
                // setMsgInfo returns null when the anti-addiction check rejects the reply, and
                // that null is passed on as the message payload.
                ZTLibGiant.getInstance().sendMessage(ZTConsts.QUADANIA_SCANCODE_LOGIN, setMsgInfo(activity, accountBean, jsonObject));
            } else {
                //绑定渠道账号
                ZTBaseUtils.bindAccount(accountBean.entity.openid);

                //设置用户信息
                setUserInfo(activity, accountBean, jsonObject);
                //设置登录消息
                ZTLibGiant.getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, setMsgInfo(activity, accountBean, jsonObject));
            }

            // Runs after either message is sent, but is skipped if parsing or setUserInfo throws,
            // since the outer catch ends the method.
            GiantSdkApi.getInstance().onLoginConvertComplete(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike sendSuccessMessage, this writes user info and builds the message but neither binds
     * the account nor sends anything. It returns null on a parse error or when the anti-addiction
     * check rejects the reply.
     */
    public static ZTMessage getZTMessage(final Activity activity, JSONObject jsonObject) {
        Gson gson = new Gson();
        try {
            ConvertAccountBean accountBean = gson.fromJson(jsonObject.toString(), ConvertAccountBean.class);
            //设置用户信息
            setUserInfo(activity, accountBean, jsonObject);

            //设置登录消息
            return setMsgInfo(activity, accountBean, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The anti-addiction response acts as a gate: a false result yields null instead of a message.
     */
    private static ZTMessage setMsgInfo(Activity activity, ConvertAccountBean accountBean, JSONObject jsonObject) {
        if (!GAAntiAddictionApi.getInstance().loginAntiAddictionResponse(jsonObject)) {
            return null;
        }
        return getZtMessage(activity, accountBean, jsonObject);
    }

    public static ZTMessage getZtMessage(Activity activity, ConvertAccountBean accountBean, JSONObject jsonObject) {
        ZTMessage ztMessage = new ZTMessage();
        // errcode is set to 0 before filling, so a failure partway through still returns a success
        // message with only the fields set so far.
        ztMessage.errcode = 0;
        try {
            ztMessage.put("account", accountBean.entity.account);
            ztMessage.put("token", accountBean.token);
            ztMessage.put("accid", accountBean.entity.openid);
            ztMessage.put("channel", IZTLibBase.getInstance().getPlatform());

            ztMessage.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
            // mobile_type and device_type both carry the device model.
            ztMessage.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
            ztMessage.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
            ztMessage.put("ip", ZTDeviceInfo.getInstance().getAppIp());
            ztMessage.put("mac", ZTDeviceInfo.getInstance().getAppMac());
            ztMessage.put("type", ZTSharedPrefs.getInt(activity, GiantConsts.UserInfo.GIANT_USER_LEVEL));

            if (jsonObject.has("entity")) {
                ztMessage.put("entity", jsonObject.getJSONObject("entity"));
            }
            if (jsonObject.has("extra_data")) {
                ztMessage.put("extra_data", jsonObject.getJSONObject("extra_data"));
            }
            if (!TextUtils.isEmpty(accountBean.sign)) {
                ztMessage.put("sign", accountBean.sign);
            }
            try {
                // A "clearopenid" in the reply removes that account locally through the generic
                // callFunction entry point, passing it as "uid".
                if (jsonObject.has("clearopenid")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("uid", jsonObject.optString("clearopenid"));
                    IZTLibBase.getInstance().callFunction("deleteAccountByUid", map);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                // viewName is added only alongside gaplaySign; it is the stored view name passed
                // through AESUtils.decrypt.
                if (jsonObject.has("gaplaySign")) {
                    ztMessage.put("gaplaySign", jsonObject.optString("gaplaySign"));

                    final String view_name = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME);
                    ztMessage.put("viewName", AESUtils.decrypt(view_name));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ztMessage;
    }


    /**
     * 设置用户信息
     */
    public static void setUserInfo(final Activity activity, ConvertAccountBean accountBean, JSONObject jsonObject) {
        try {
            GiantSDKLog.getInstance().d("setUserInfo", "ACCID:" + accountBean.entity.openid);
            IZTLibBase.getUserInfo().set("accid", accountBean.entity.openid);
            IZTLibBase.getUserInfo().set("token", accountBean.token);
            IZTLibBase.getUserInfo().set("account", accountBean.entity.account);

            if (jsonObject.has("entity")) {
                IZTLibBase.getUserInfo().set("entity", jsonObject.getJSONObject("entity").toString());
            }
            if (jsonObject.has("extra_data")) {
                IZTLibBase.getUserInfo().set("extra_data", jsonObject.getJSONObject("extra_data").toString());
            }
            if (!TextUtils.isEmpty(accountBean.sign)) {
                IZTLibBase.getUserInfo().set("sign", accountBean.sign);
            }
            try {
                if (jsonObject.has("gaplaySign")) {
                    IZTLibBase.getUserInfo().set("gaplaySign", jsonObject.optString("gaplaySign"));
                }

                // Unlike getZtMessage, viewName is written on every call, whether or not
                // gaplaySign is present.
                final String view_name = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME);
                IZTLibBase.getUserInfo().set("viewName", AESUtils.decrypt(view_name));
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private static void sendFailedMessage(Activity activity, int code) {
        // A failure message carries only errcode -1 on the normal login channel; the specific code
        // goes to the listener only.
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = -1;
        ZTLibGiant.getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, ztMessage);
        setLoginConvertCallback(mLoginConvertView, code);
    }

    /**
     * Maps the code to the listener: 0 calls loginConvertSuccess, and any other value, such as -1,
     * calls loginConvertFailure with that value.
     */
    private static void setLoginConvertCallback(LoginConvertView loginConvertView, int code) {
        if (loginConvertView == null) {
            Log.d(TAG, "setLoginConvertCallback() called with: loginConvertView = null [" + loginConvertView + "], code = [" + code + "]");
            return;
        }

        //登录成功
        if (code == 0) {
            loginConvertView.loginConvertSuccess();
            return;
        }
        //登录失败
        loginConvertView.loginConvertFailure(code);
    }

    /**
     * Replaces any earlier view; passing null stops callbacks, because setLoginConvertCallback
     * then only logs.
     */
    public static void registerLoginConvertView(LoginConvertView loginConvertView) {
        mLoginConvertView = loginConvertView;
        Log.d(TAG, "registerLoginConvertView() called with: loginConvertView = [" + mLoginConvertView + "]");
    }

}
