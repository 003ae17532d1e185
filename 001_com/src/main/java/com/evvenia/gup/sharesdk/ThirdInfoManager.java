/*
 * Connects a third-party login to a server lookup and returns the result to the host as a
 * "getThirdInfo" message. getThirdInfo starts a platform login through MShareSDK. A caller's
 * callback can pass the login JSON on to getServiceThirdInfo, which adds the platform app id,
 * posts it to the 3rd/info endpoint and forwards the answer through sendMsg. Failures reach the
 * host with errcode -1.
 */
package com.evvenia.gup.sharesdk;

import android.text.TextUtils;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

public class ThirdInfoManager {
    private static final String TAG = "ThirdInfoManager";

    public static void getThirdInfo(String platformName, MShareSDKCallback mShareSDKCallback) {
        try {
            // Logs in on the host activity. A throwable is reported to the callback as an error.
            MShareSDK.getInstance().doLogin(IZTLibBase.getInstance().getActivity(), platformName, mShareSDKCallback);
        } catch (Throwable th) {
            th.printStackTrace();
            // Uses LOGIN_CALLBACK as the action and turns a throwable with no message into an
            // empty string.
            mShareSDKCallback.onError(MPlatform.LOGIN_CALLBACK, th.getMessage() == null ? "" : th.getMessage());
        }
    }

    public static void getServiceThirdInfo(String loginType, String loginData) {
        // Concatenating onto "" turns the platform value into a String.
        String channelId = "" + IZTLibBase.getInstance().getPlatform();
        String gameId = IZTLibBase.getUserInfo().get("game_id");

        RequestParams requestParams = new RequestParams();
        requestParams.put("login_type", loginType);
        requestParams.put("channel_id", channelId);
        requestParams.put("only_info", "1");
        // If loginData is not valid JSON, or is null, the exception is caught and the original
        // loginData is sent unchanged, without app_id.
        try {
            JSONObject jSONObject = new JSONObject(loginData);
            // The app id comes from the "MAppID" config of the platform currently stored in
            // MShareSDK.
            jSONObject.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            loginData = jSONObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("login_data", loginData);
        requestParams.put("game_id", gameId);
        ZTHttpService.post().url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/3rd/info").addParams(requestParams).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback() {
            @Override
            public void onSuccess(ZTHttpBaseBean zTHttpBaseBean) {
                GiantSDKLog.getInstance().d(TAG, "MShareSDK -- getServiceThirdInfo success");
                // errorCode is read but not checked, so every onSuccess reaches the host as
                // errcode 0.
                int errorCode = zTHttpBaseBean.errorCode;
                String rawResponse = zTHttpBaseBean.rawResponse;
                JSONObject jSONObject = new JSONObject();
                // An unparsable response leaves the empty object, so the host still gets errcode
                // 0, with msg {}.
                try {
                    jSONObject = new JSONObject(rawResponse);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                ThirdInfoManager.sendMsg(0, jSONObject);
            }

            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
                // A server failure sends -1 with {"code":"1","error":errorMsg}. A network failure
                // below sends -1 with an empty msg.
                ThirdInfoManager.sendMsg(-1, ThirdInfoManager.getErrorJson(errorMsg));
                GiantSDKLog.getInstance().d(TAG, "MShareSDK -- getServiceThirdInfo onServerFailure " + errorCode + ":" + errorMsg);
            }

            @Override
            public void onNetFailure(Throwable th) {
                super.onNetFailure(th);
                ThirdInfoManager.sendMsg(-1, null);
                GiantSDKLog.getInstance().d(TAG, "MShareSDK -- getServiceThirdInfo onNetFailure " + th.getMessage());
            }
        });
    }


    /**
     * Wraps the result as {"type":"getThirdInfo","msg":msg}, with a null msg sent as {}.
     * Exceptions are dropped silently.
     */
    public static void sendMsg(int errcode, JSONObject msg) {
        JSONObject json = new JSONObject();
        if (msg == null) {
            msg = new JSONObject();
        }
        try {
            json.put("type", "getThirdInfo");
            json.put("msg", msg);
            ZTMessage zTMessage = new ZTMessage();
            zTMessage.errcode = errcode;
            zTMessage.setJson_obj(json);
            IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, zTMessage);
        } catch (Exception e) {
        }
    }

    /**
     * For example, getErrorJson("") and getErrorJson(null) both give {"code":"1","error":"net
     * error"}, while any non-empty text is kept as it is.
     */
    public static JSONObject getErrorJson(String error) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("code", "1");
            if (TextUtils.isEmpty(error)) {
                error = "net error";
            }
            jSONObject.put("error", error);
        } catch (Throwable th) {
        }
        return jSONObject;
    }
}
