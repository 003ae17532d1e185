package com.evvenia.gup.presenter;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.mvpView.OneKeyLoginView;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONObject;

import java.util.Map;

/**
 * One-key (carrier) login: exchanges the carrier token for a passport login.
 */
public class OneKeyLoginPresenter extends GupBasePresenter<OneKeyLoginView> {

    public void oneKeyLogin(String type, String appId, String ispToken) {
        registerConvertView();
        request(type, appId, ispToken, loginViewCallback());
    }

    /**
     * Without a screen the auth code is also kept (SP onekeylogin_authcode) for the next
     * QuickPhoneLogin, which then logs in with it.
     */
    public void oneKeyLogin(final GiantInvocation invocation, String type, String appId, String ispToken) {
        if (invocation == GiantInvocation.UI && isViewAttached()) {
            oneKeyLogin(type, appId, ispToken);
            return;
        }
        final ResponseCallback callback = noViewCallback(invocation, SUCCESS_LOGIN);
        request(type, appId, ispToken, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject json, String auth) {
                ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "onekeylogin_authcode", auth);
                callback.onSuccess(code, json, auth);
            }

            @Override
            public void onVerification(int code, JSONObject json) {
                callback.onVerification(code, json);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                callback.onNetErrorResponse(throwable);
            }
        });
    }

    private static void request(String type, String appId, String ispToken, ResponseCallback callback) {
        Map<String, Object> params = GiantRequestApi.commonParams();
        params.put("type", type);
        params.put("app_id", appId);
        params.put("isp_token", ispToken);
        GiantRequestApi.post(GiantConsts.Url.REQ_URL_POST_MOBILE_FLASH, params, null, callback);
    }
}
