package com.evvenia.gup.presenter;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.ZTException;

import org.json.JSONObject;

import java.util.Map;

/**
 * Auto login with a saved account's auth code (sent as the Authentication header), and guest
 * login.
 */
public class AccountSwitchPresenter extends GupBasePresenter<AccountSwitchView> {

    /**
     * For the saved-account screens. A network failure or a captcha demand is reported as
     * onAuthLoginFailure too, since those screens have no other callback for it.
     */
    public void autoLoginAuth(String authCode, String ticket, String randstr) {
        registerConvertView();
        request(authCode, ticket, randstr, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject json, String auth) {
                if (isViewAttached()) {
                    getView().onAuthLoginSuccess(json, auth);
                }
            }

            @Override
            public void onVerification(int code, JSONObject json) {
                onFailure(code, ZTException.ServerFail(json.optString("detail", null), code));
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isViewAttached()) {
                    getView().onAuthLoginFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int code, String msg, JSONObject json) {
                if (isViewAttached()) {
                    getView().onAuthLoginFailure(code, msg, json);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                onFailure(-2, GiantRequestApi.getNetError(throwable));
            }
        });
    }

    public void autoLoginAuth(GiantInvocation invocation, String authCode, String ticket, String randstr) {
        if (invocation == GiantInvocation.UI && isViewAttached()) {
            autoLoginAuth(authCode, ticket, randstr);
        } else {
            request(authCode, ticket, randstr, noViewCallback(invocation, SUCCESS_AUTO_OR_SWITCH));
        }
    }

    private static void request(String authCode, String ticket, String randstr, ResponseCallback callback) {
        Map<String, Object> params = GiantRequestApi.commonParams();
        params.put("type", "auth");
        GiantRequestApi.putCaptcha(params, ticket, randstr);
        GiantRequestApi.post(GiantConsts.Url.REQ_URL_POST_AUTH, params, authCode, callback);
    }
}
