/*
 * Sends authenticated account-management POST requests (binding list, change-mail captcha, mail
 * key, mail change, third-party unbind) and reports each result asynchronously as a ZTMessage on
 * QUADANIA_CALLFUNCTION_CODE. It also builds user-center and account-cancel page URLs from stored
 * preferences. Each request method follows the same path: it collects channel and ad ids, reads
 * the uid stored in shared prefs, looks up that uid's auth code through DBManager, puts the code
 * into the headers via GiantRequest, and enqueues the request. Successes carry errcode 0 with the
 * operation name in "type". Failures go through sendFailureMsg or sendThrowableMsg and carry
 * errcode -1 with an {"error": ...} object.
 */
package com.evvenia.gup.api;

import android.content.Context;
import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GiantSDKOverseasApi {
    private static final String TAG = "GiantSDkOverseasApi";

    /**
     * Requests the binding list for the stored uid. On success the raw response JSON is forwarded
     * under type "bindList", so a listener on QUADANIA_CALLFUNCTION_CODE must switch on that type
     * to tell this reply apart from the other calls here.
     */
    public static void bindList() {
        Map<String, Object> params = new HashMap<>();
        // Appending "" turns the platform value into a String before the emptiness check, and a
        // null value becomes the text "null".
        String platform = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(platform)) {
            params.put("channel_id", platform);
        }
        // ad_id is added only when the config holds a non-empty value, so the key is left out of
        // the body rather than sent blank.
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            params.put("ad_id", ad_id);
        }

        // The stored uid selects the auth code row in DBManager and is also passed to
        // replaceUrlUID with the endpoint. Both lookups run before enqueue, so the uid must be
        // stored before this is called.
        String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
        ZTPostBuilder postBuilder = ZTHttpService.post().url(GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_BINDING_LIST, uid));
        postBuilder.addParams(params);
        postBuilder.addHeader(GiantRequest.requestHeader(authCode));
        // Nothing is returned to the caller. Every outcome, whether success or one of the three
        // failure callbacks, becomes a ZTMessage dispatched through IZTLibBase.
        postBuilder.enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d("GiantSDkOverseasApi" + "bindList", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                ZTMessage msg = new ZTMessage();
                // errcode 0 marks success, and the failure helpers below use -1.
                msg.errcode = 0;
                msg.put("type", "bindList");
                msg.put("msg", jsonObject);
                IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);

            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                sendThrowableMsg(throwable, "bindList");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, JSONObject jsonObject) {
                // Both onFailure overloads pass on only errorMsg, so the status code and body are
                // dropped. A null errorMsg is sent as the text "null" because of the
                // concatenation.
                sendFailureMsg(errorMsg + "", "bindList");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                sendFailureMsg(errorMsg + "", "bindList");
            }
        });
    }

    /**
     * Follows the same request pattern as bindList, with "type" fixed to "change-mail" in the
     * body. The reply is forwarded under type "sendChangeMailCode".
     */
    public static void sendChangeMailCode() {
        Map<String, Object> params = new HashMap<>();
        String platform = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(platform)) {
            params.put("channel_id", platform);
        }
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            params.put("ad_id", ad_id);
        }
        params.put("type", "change-mail");
        String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
        ZTPostBuilder postBuilder = ZTHttpService.post().url(GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_CHANGE_MAIL_CAPTCHAS, uid));
        postBuilder.addParams(params);
        postBuilder.addHeader(GiantRequest.requestHeader(authCode));
        postBuilder.enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d("GiantSDkOverseasApi" + "sendChangeMailCode", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                ZTMessage msg = new ZTMessage();
                msg.errcode = 0;
                msg.put("type", "sendChangeMailCode");
                msg.put("msg", jsonObject);
                IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);

            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                sendThrowableMsg(throwable, "sendChangeMailCode");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, JSONObject jsonObject) {
                sendFailureMsg(errorMsg + "", "sendChangeMailCode");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                sendFailureMsg(errorMsg + "", "sendChangeMailCode");
            }
        });
    }

    /**
     * Posts the caller's captcha to the change-mail-keys endpoint and forwards the reply under
     * type "getMailKey".
     */
    public static void getMailKey(String captch) {
        Map<String, Object> params = new HashMap<>();
        String platform = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(platform)) {
            params.put("channel_id", platform);
        }
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            params.put("ad_id", ad_id);
        }
        params.put("captcha", captch);
        String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
        ZTPostBuilder postBuilder = ZTHttpService.post().url(GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_CHANGE_MAIL_KEYS, uid));
        postBuilder.addParams(params);
        postBuilder.addHeader(GiantRequest.requestHeader(authCode));
        postBuilder.enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d("GiantSDkOverseasApi" + "getMailKey", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                ZTMessage msg = new ZTMessage();
                msg.errcode = 0;
                msg.put("type", "getMailKey");
                msg.put("msg", jsonObject);
                IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);

            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                sendThrowableMsg(throwable, "getMailKey");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, JSONObject jsonObject) {
                sendFailureMsg(errorMsg + "", "getMailKey");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                sendFailureMsg(errorMsg + "", "getMailKey");
            }
        });
    }

    /**
     * Unlike the three calls above, a success is not forwarded directly. The response JSON and the
     * auth value from the callback are handed to GiantUtil.callFuncUpdateAuthCodeSendMsg, tagged
     * "changeMailBind".
     */
    public static void changeMailBind(String change_mobile_key, String mail, String captch) {
        Map<String, Object> params = new HashMap<>();
        String platform = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(platform)) {
            params.put("channel_id", platform);
        }
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            params.put("ad_id", ad_id);
        }
        params.put("change_mobile_key", change_mobile_key);
        params.put("mail", mail);
        params.put("captcha", captch);
        String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
        ZTPostBuilder postBuilder = ZTHttpService.post().url(GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_MAIL_CHANGES, uid));
        postBuilder.addParams(params);
        postBuilder.addHeader(GiantRequest.requestHeader(authCode));
        postBuilder.enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d("GiantSDkOverseasApi" + "changeMailBind", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                try {
                    // Anything thrown while handling the success response is reported like a
                    // network error, so the listener still receives a -1 message for this type.
                    GiantUtil.callFuncUpdateAuthCodeSendMsg(IZTLibBase.getInstance().getContext(), jsonObject, auth, "changeMailBind");
                } catch (Throwable throwable) {
                    sendThrowableMsg(throwable, "changeMailBind");
                }
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                sendThrowableMsg(throwable, "changeMailBind");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, JSONObject jsonObject) {
                sendFailureMsg(errorMsg + "", "changeMailBind");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                sendFailureMsg(errorMsg + "", "changeMailBind");
            }
        });
    }

    /**
     * loginData should be a JSON object string. type is sent as an int and channel_login as the
     * string "1".
     */
    public static void unBindGupType(int type, String loginData) {
        Map<String, Object> params = new HashMap<>();
        try {
            // The share platform's app_id is merged into loginData. If parsing fails, loginData is
            // sent unchanged.
            JSONObject jsonObject = new JSONObject(loginData);
            jsonObject.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            loginData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //渠道号
        try {
            String platform = IZTLibBase.getInstance().getPlatform() + "";
            params.put("channel_id", platform);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        params.put("login_data", loginData);
        try {
            // Initialises the HTTP client with the activity's Application on a best-effort basis.
            // Any failure, including a missing activity, is ignored and the request still goes
            // ahead.
            ZTHttpService.initZtHttpClient(null, IZTLibBase.getInstance().getActivity().getApplication());
        } catch (Throwable e) {
        }

        params.put("type", type);
        params.put("channel_login", "1");
        String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
        ZTPostBuilder postBuilder = ZTHttpService.post().url(GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_THIRD_UNBINDINGS, uid));
        postBuilder.addParams(params);
        postBuilder.addHeader(GiantRequest.requestHeader(authCode));
        postBuilder.enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d("GiantSDkOverseasApi" + "unBindGupType", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                try {
                    GiantUtil.callFuncUpdateAuthCodeSendMsg(IZTLibBase.getInstance().getContext(), jsonObject, auth, "unBindGupType");
                } catch (Throwable throwable) {
                    sendThrowableMsg(throwable, "unBindGupType");
                }
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                sendThrowableMsg(throwable, "unBindGupType");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, JSONObject jsonObject) {
                sendFailureMsg(errorMsg + "", "unBindGupType");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                sendFailureMsg(errorMsg + "", "unBindGupType");
            }
        });
    }

    /**
     * 获取用户中心 url 地址，
     *
     * @param context
     * @return
     */
    public static String getUserCenterUrl(Context context) {
        // Delegates to getUrlAndParam with the user-center prefix, so the result carries the same
        // query parameters as any other prefix would.
        return getUrlAndParam(context, GiantConsts.Url.REQ_URL_POST_ABD_USERCENTER);
    }

    /**
     * 获取用户注销 url 地址,拼接注销所需参数
     *
     * @param context
     * @return
     */
    public static String getUserCancelUrl(Context context) {
        // Both values are read before the first append, so if a read throws, the method returns an
        // empty string instead of a partial URL.
        StringBuilder buffer = new StringBuilder();
        try {
            //登陆类型
            String loginType = IZTLibBase.getUserInfo().get("config.login_button_list");
            //语言
            String language = ZTSharedPrefs.getString(context, "evvenia_base_Language");
            // A missing language and the stored Chinese setting both map to "zh-CN". Any other
            // stored value is passed through as it is.
            if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                language = "zh-CN";
            }
            //拼接注销参数
            buffer.append(GiantConsts.Url.REQ_URL_POST_ABD_DESTROY);
            // The destroy prefix is appended directly before login_type, so it must already end
            // with the query separator. Values are not URL-encoded. For example, login type L and
            // language en give PREFIX + "login_type=L&lang=en&action=cancel".
            buffer.append("login_type=" + loginType);
            buffer.append("&");
            buffer.append("lang=" + language);
            buffer.append("&");
            buffer.append("action=cancel");

        } catch (Throwable e) {
            e.printStackTrace();
        }
        GiantSDKLog.getInstance().d(TAG, "getUserCancelUrl--->" + buffer.toString());
        return buffer.toString();
    }

    /**
     * 获取 url 前缀和参数的拼接
     *
     * @param context
     * @param urlBefore url 前缀
     * @return
     */
    public static String getUrlAndParam(Context context, String urlBefore) {

        // As in getUserCancelUrl, every preference read comes before the first append, so a
        // failure while reading yields an empty string.
        StringBuilder buffer = new StringBuilder();
        try {
            String bestType = ZTSharedPrefs.getString(context, "bestType");
            String giftType = ZTSharedPrefs.getString(context, "giftType");
            //游戏ID
            String game_id = ZTSharedPrefs.getString(context, "game_id");
            //账号类型
            String account_type = ZTSharedPrefs.getInt(context, GiantConsts.UserInfo.GIANT_USER_LEVEL) + "";
            String gifttype = giftType;
            // gifttype becomes "-1" when the current giftType equals the gift stored for the user.
            // TextUtils.equals also treats two nulls as equal, so with neither key stored the
            // parameter is "-1". For example, giftType "3" with stored "3" sends gifttype=-1,
            // while stored "2" sends gifttype=3.
            if (TextUtils.equals(ZTSharedPrefs.getString(context, "giftType"),
                    ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_GIF))) {
                //礼包类型与用户已领取的礼包相同时传 -1
                gifttype = "-1";
            }
            //登陆类型
            String loginType = IZTLibBase.getUserInfo().get("config.login_button_list");
            //语言
            String language = ZTSharedPrefs.getString(context, "evvenia_base_Language");
            if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                language = "zh-CN";
            }
            //是否海外
            String is_gp = ZTGiantTools.isOverseas() ? "1" : "0";
            // urlBefore is used verbatim, so it must end with the query separator. The seven
            // parameters follow in a fixed order, joined by "&" without URL encoding, e.g. PREFIX
            // + "game_id=G&account_type=2&login_type=L&lang=zh-CN&besttype=B&gifttype=-1&is_gp=1".
            buffer.append(urlBefore);
            buffer.append("game_id=" + game_id);
            buffer.append("&");
            buffer.append("account_type=" + account_type);
            buffer.append("&");
            buffer.append("login_type=" + loginType);
            buffer.append("&");
            buffer.append("lang=" + language);
            buffer.append("&");
            buffer.append("besttype=" + bestType);
            buffer.append("&");
            buffer.append("gifttype=" + gifttype);
            buffer.append("&");
            buffer.append("is_gp=" + is_gp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The log label reads getUserCenterUrl whichever prefix was passed in.
        GiantSDKLog.getInstance().d(TAG, "getUserCenterUrl--->" + buffer.toString());
        return buffer.toString();
    }

    /**
     * 发送请求报错消息
     * @param errorMsg
     * @param type
     */
    public static void sendFailureMsg(String errorMsg, String type) {
        // Failures follow the same listener contract as successes: the same call code and type
        // field, errcode -1, and a msg holding a JSON object with a single "error" field.
        ZTMessage msg = new ZTMessage();
        msg.errcode = -1;
        msg.put("type", type);
        JSONObject msgJsonObject = new JSONObject();
        try {
            msgJsonObject.put("error", errorMsg);
        } catch (Throwable inner) {
        }
        msg.put("msg", msgJsonObject);
        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);
    }

    /**
     * 发送请求报错消息
     * @param throwable
     * @param type
     */
    public static void sendThrowableMsg(Throwable throwable, String type) {
        // A null throwable, or one not matched below, keeps the generic RuntimeException label.
        String error = ZTException.RuntimeException;
        if (throwable != null) {
            try {
                // The order matters because these types nest. ConnectException is a
                // SocketException, and every listed type is an IOException, so the broader checks
                // come later. A ConnectException therefore reports ConnectException rather than
                // SocketException, and an EOFException falls through to the IOException label.
                if (throwable instanceof SocketTimeoutException) {
                    error = ZTException.SocketTimeoutException;
                }
                else if (throwable instanceof ConnectException) {
                    error = ZTException.ConnectException;
                }
                else if (throwable instanceof SocketException) {
                    error = ZTException.SocketException;
                }
                else if (throwable instanceof UnknownHostException) {
                    error = ZTException.UnknownHostException;
                }
                else if (throwable instanceof IOException) {
                    error = ZTException.IOException;
                }
            } catch (Throwable inner) {
            }
        }
        ZTMessage msg = new ZTMessage();
        msg.errcode = -1;
        msg.put("type", type);
        JSONObject msgJsonObject = new JSONObject();
        try {
            msgJsonObject.put("error", error);
        } catch (Throwable inner) {
        }
        msg.put("msg", msgJsonObject);
        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);
    }

}
