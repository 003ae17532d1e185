// Stand-in for the Tencent QQ Open SDK (no QQ app here). "QQ" answers each login/share request
// through the listener the request carries: ANSWER_CODE 0 (the default) completes, -1 cancels,
// anything else is an error with that code. A completed login yields an openid/token derived from the app id.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.apireq.BaseResp;
import com.tencent.open.apireq.IApiCallback;

import org.json.JSONObject;

public class Tencent {
    public static int ANSWER_CODE = 0;
    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted, String model) {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return true;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String id = Integer.toHexString(("openid|" + appId).hashCode()).toUpperCase();
        String token = Integer.toHexString(("token|" + appId + "|" + scope).hashCode());
        if (ANSWER_CODE == 0) {
            openId = id;
            accessToken = token;
        }
        answer(listener, "{\"ret\":0,\"openid\":\"" + id + "\",\"access_token\":\"" + token + "\",\"expires_in\":\"7776000\"}");
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, "{\"ret\":0}");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, "{\"ret\":0}");
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, "{\"ret\":0}");
    }

    public void callCommonChannelApi(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, "{\"ret\":0}");
    }

    public void startAuthManagePage(Activity activity, IApiCallback callback) {
        callback.onResp(new BaseResp(ANSWER_CODE));
    }

    public void checkLogin(IUiListener listener) {
        if (isSessionValid()) {
            answer(listener, "{\"ret\":0}");
        } else {
            listener.onError(new UiError(-21, "token invalid", null));
        }
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        this.accessToken = token;
    }

    private static void answer(IUiListener listener, String json) {
        if (listener == null) {
            return;
        }
        try {
            if (ANSWER_CODE == 0) {
                listener.onComplete(new JSONObject(json));
            } else if (ANSWER_CODE == -1) {
                listener.onCancel();
            } else {
                listener.onError(new UiError(ANSWER_CODE, "stand-in answer " + ANSWER_CODE, null));
            }
        } catch (Exception e) {
            listener.onError(new UiError(-6, e.getMessage(), null));
        }
    }
}
