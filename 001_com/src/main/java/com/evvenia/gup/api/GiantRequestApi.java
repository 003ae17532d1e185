package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import org.json.JSONObject;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Passport requests without a screen, and the parameters and sending that every passport login
 * request shares.
 */
public class GiantRequestApi {

    private final Context mContext;

    public GiantRequestApi(Context context) {
        mContext = context;
    }

    /**
     * Offline login: logs in again with a saved auth code and answers with message 32 (errcode 0
     * with the login data, -1 with "error").
     */
    public void authLogin(String authCode) {
        authRequest(authCode, ZTConsts.QUADANIA_OFFLINE_LOGIN);
    }

    /**
     * Asks the server again for the account's data (real-name state included) and answers with
     * message 34 (errcode 0 with the login data, -1 with "error").
     */
    public void realNameAuth(String authCode) {
        authRequest(authCode, ZTConsts.QUADANIA_REALNAME_AUTH);
    }

    private void authRequest(String authCode, final int what) {
        Map<String, Object> params = commonParams();
        params.put("type", "auth");
        post(GiantConsts.Url.REQ_URL_POST_AUTH, params, authCode, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject json, String auth) {
                ZTMessage message = null;
                try {
                    GiantUtil.onlyUpdateAuthCode(mContext, json, auth);
                    if (json.has("channel_info")) {
                        message = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), json.getJSONObject("channel_info"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (message == null) {
                    message = new ZTMessage();
                    message.setJson_obj(json);
                }
                message.errcode = 0;
                IZTLibBase.getInstance().sendMessage(what, message);
            }

            @Override
            public void onFailure(int code, String msg) {
                sendError(what, msg);
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                sendError(what, getNetError(throwable));
            }
        });
    }

    private static void sendError(int what, String error) {
        ZTMessage message = new ZTMessage();
        message.errcode = -1;
        if (!TextUtils.isEmpty(error)) {
            message.put("error", error);
        }
        IZTLibBase.getInstance().sendMessage(what, message);
    }

    /**
     * Text for a network failure, by its type; anything else is a RuntimeException.
     */
    public static String getNetError(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            return ZTException.SocketTimeoutException;
        } else if (throwable instanceof ConnectException) {
            return ZTException.ConnectException;
        } else if (throwable instanceof SocketException) {
            return ZTException.SocketException;
        } else if (throwable instanceof UnknownHostException) {
            return ZTException.UnknownHostException;
        } else if (throwable instanceof IOException) {
            return ZTException.IOException;
        }
        return ZTException.RuntimeException;
    }

    /**
     * Parameters of every passport login request: channel_id, ad_id (when set), the pending QR
     * login (qrcode, expires_day, game_extra) and web authorize code (webcode), channel_login "1".
     */
    public static Map<String, Object> commonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            params.put("ad_id", ad_id);
        }
        if (!TextUtils.isEmpty(GiantSdkApi.token)) {
            params.put("qrcode", GiantSdkApi.token);
        }
        if (!TextUtils.isEmpty(ZTDoScanGuanFang.selectDay)) {
            params.put("expires_day", ZTDoScanGuanFang.selectDay);
        }
        if (!TextUtils.isEmpty(ZTDoScanGuanFang.game_extra)) {
            params.put("game_extra", ZTDoScanGuanFang.game_extra);
        }
        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            params.put("webcode", GiantSdkApi.authorize_code);
        }
        params.put("channel_login", "1");
        return params;
    }

    /** Adds the captcha answer (ticket, randstr) when there is one. */
    public static void putCaptcha(Map<String, Object> params, String ticket, String randstr) {
        if (!TextUtils.isEmpty(ticket)) {
            params.put("ticket", ticket);
        }
        if (!TextUtils.isEmpty(randstr)) {
            params.put("randstr", randstr);
        }
    }

    /** POSTs params to url with the passport headers (Authentication = authCode when given). */
    public static void post(String url, Map<String, Object> params, String authCode, ResponseCallback callback) {
        ZTHttpService.post().url(url).addParams(params).addHeader(GiantRequest.requestHeader(authCode)).enqueue(callback);
    }
}
