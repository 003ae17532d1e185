/*
 * Sends binding POST requests for the uid stored in shared prefs: a third-party login binding, a
 * carrier-token mobile binding and a captcha-verified mobile binding. Each method builds a
 * parameter map with the channel id and ad data, and tries to initialise the HTTP client with the
 * activity's Application. It then formats the endpoint constant with the uid and enqueues the
 * request with setMainDo(false). Headers and the callback both come from the caller, and responses
 * go straight to that ResponseCallback instead of being turned into messages.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdBindApi {
    /**
     * 第三方绑定
     *
     * @param activity     context对象
     * @param shareType    动作类型
     * @param shareJson    登录json数据
     * @param headerParam  请求头参数
     * @param responseCall 返回回调
     */
    public static void thirdBind(Activity activity, int shareType, String shareJson, Map<String, Object> headerParam, ResponseCallback responseCall) {
        // The caller's action id is mapped to the request's "type" value through
        // GAShareType.getTypeByActionId.
        Map<String, Object> params = new HashMap<>();
        params.put("type", GAShareType.getTypeByActionId(shareType));
        try {
            // The share platform's app_id is merged into the login JSON. If shareJson cannot be
            // parsed, it is sent as given.
            JSONObject jsonObject = new JSONObject(shareJson);
            jsonObject.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            shareJson = jsonObject.toString();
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
        params.put("login_data", shareJson);

        String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
        String url = String.format(GiantConsts.Url.REQ_URL_POST_BINDTHIRDLOGIN, uid);

        try {
            // Failures while initialising the client are swallowed, and the request is still built
            // and enqueued.
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable e) {
        }

        ZTPostBuilder postBuilder = ZTHttpService.post().url(url).setMainDo(false);
        postBuilder.addParams(params).addHeader(headerParam).enqueue(responseCall);
    }

    /**
     * Type, app_id, isp_token and isp_carrier are passed through untouched, and channel_login is
     * sent as the int 1, not a string.
     */
    public static void mobileFlashBindings(Activity activity, String type, String app_id, String isp_token, String isp_carrier, Map<String, Object> headerParam, ResponseCallback responseCall) {

        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("app_id", app_id);
        params.put("isp_token", isp_token);
        params.put("isp_carrier", isp_carrier);
        //渠道号
        try {
            String platform = IZTLibBase.getInstance().getPlatform() + "";
            params.put("channel_id", platform);
            // Unlike the requests in GiantSDKOverseasApi, ad_id is put into the map even when it
            // is empty or null.
            String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
            params.put("ad_id", ad_id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        params.put("channel_login", 1);

        try {
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable e) {
        }

        String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
        String url = String.format(GiantConsts.Url.REQ_URL_POST_MOBILEFLASHBINDINGS, uid);
        ZTPostBuilder postBuilder = ZTHttpService.post().url(url).setMainDo(false);
        postBuilder.addParams(params).addHeader(headerParam).enqueue(responseCall);
    }

    /**
     * 绑定手机号
     *
     * @param activity     context对象
     * @param mobile       手机号
     * @param captch       手机获取的验证码
     * @param nationcode   国家区号
     * @param headerParam  请求头参数
     * @param responseCall 返回回调
     */
    public static void mobileBindings(Activity activity, String mobile,
                                      String captch, String nationcode, Map<String, Object> headerParam, ResponseCallback responseCall) {
        Map<String, Object> params = new HashMap<>();
        //手机号
        params.put("mobile", mobile);
        //验证码
        params.put("captcha", captch);
        //绑定手机号
        params.put("type", "bind-mobile");
        // nationcode is included only when non-empty, so a blank value leaves the key out of the
        // body.
        if (!TextUtils.isEmpty(nationcode)) {
            params.put("nationcode", nationcode);
        }
        //渠道号
        try {
            String platform = IZTLibBase.getInstance().getPlatform() + "";
            params.put("channel_id", platform);
            String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
            params.put("ad_id", ad_id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        params.put("channel_login", 1);

        try {
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable e) {
        }

        String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
        String url = String.format(GiantConsts.Url.REQ_URL_POST_MOBILEBINDING, uid);
        ZTPostBuilder postBuilder = ZTHttpService.post().url(url).setMainDo(false);
        postBuilder.addParams(params).addHeader(headerParam).enqueue(responseCall);
    }
}
