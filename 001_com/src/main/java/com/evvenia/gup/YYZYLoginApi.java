/*
 * Sends three login requests, third-party, token-based automatic login and one-key mobile login,
 * as queued POSTs whose results reach a YYZYNetCallback. Each builds a parameter map that adds the
 * platform as channel_id and the configured ad_id only when they are non-empty, and takes its
 * headers from YYZYRequest.requestHeader. Only thirdLogin reports a tracking event before sending.
 */
package com.evvenia.gup;

import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import java.util.HashMap;
import java.util.Map;

public class YYZYLoginApi {

    private static String BASE_URL = "https://passport.gamesdk.example/v2/";
    public static String REQ_URL_POST_THIRDLOGIN = BASE_URL + "platform/auth/third-login";
    public static String REQ_URL_POST_AUTH = BASE_URL + "platform/auth/auth";
    public static String REQ_URL_POST_MOBILE_FLASH= BASE_URL + "platform/auth/mobile-flash";


    /**
     * 第三方登录接口
     */
    public static void thirdLogin(int type, String loginData, YYZYNetCallback callback) {
        // Maps the SDK login type to the server's type code
        String loginType = "";
        // Types outside 1, 4, 8, 10 and 11 leave loginType empty and the request is still sent;
        // e.g. type 8 is sent as "7".
        if (1 == type) {
            loginType = "4";
        } else if (4 == type) {
            loginType = "3";
        } else if (8 == type) {
            loginType = "7";
        } else if (10 == type) {
            loginType = "5";
        } else if (11 == type) {
            loginType = "6";
        }
        Map<String, Object> params = new HashMap<>();
        // Prefixing "" turns the platform value into a string, so the check below only drops an
        // empty result.
        String channelId = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        // 增加 手机渠道 id
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            params.put("ad_id", ad_id);
        }
        params.put("channel_login", "1");
        params.put("type", loginType);
        params.put("login_data", loginData);
        // The tracking call is wrapped so any failure in it, even an Error, is only logged and
        // never stops the login request.
        try {
            ZTBuriedPoint.clientErrorBuriedPoint2001(ZTGiantTools.getGameId(), "20013", loginType, 0);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i("GiantSDKBase", ":ZTAsynCallback exception " + e.getMessage());
        }
        // The URL comes from GiantConsts.Url, not from the constants declared in this class.
        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_THIRDLOGIN)
                .addParams(params)
                .addHeader(YYZYRequest.requestHeader(null))
                .enqueue(callback);
    }


    /**
     * 自动登录接口
     */
    public static void autoLoginAuth(String authentication, YYZYNetCallback yyzyCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "auth");
        String channelId = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        // 增加 手机渠道 id
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            params.put("ad_id", ad_id);
        }
        // Here channel_login is an Integer, while the other two requests send the string "1".
        params.put("channel_login", 1);
        // The stored token travels only as the Authentication header, which requestHeader adds
        // when it is non-empty.
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_AUTH)
                .addParams(params).addHeader(YYZYRequest.requestHeader(authentication)).enqueue(yyzyCallback);
    }




    /**
     * 一键登录接口
     */
    public static void oneKeyLogin(String type, String appId, String token, YYZYNetCallback callback) {
        // type, app_id and isp_token are passed through as given, without the mapping thirdLogin
        // applies.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("app_id", appId);
        params.put("isp_token", token);
        String channelId = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        // 增加 手机渠道 id
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            params.put("ad_id", ad_id);
        }
        params.put("channel_login", "1");

        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_MOBILE_FLASH)
                .addParams(params).addHeader(YYZYRequest.requestHeader(null)).enqueue(callback);
    }

}
