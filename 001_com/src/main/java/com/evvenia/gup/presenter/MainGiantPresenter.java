package com.evvenia.gup.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.mvpView.MainGiantView;
import com.evvenia.gup.net.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Main login screen: the accounts bound to a mobile number, and guest login (also without a
 * screen).
 */
public class MainGiantPresenter extends GupBasePresenter<MainGiantView> {

    /** Guest login without a screen; the result goes the common login way. */
    public void guestLogin(GiantInvocation invocation, Context context, String visitorAccount, String ticket, String randstr) {
        if (invocation == GiantInvocation.UI && isViewAttached()) {
            guestLogin(context, visitorAccount, ticket, randstr);
        } else {
            guestRequest(visitorAccount, ticket, randstr, noViewCallback(invocation, SUCCESS_GUEST));
        }
    }

    /** Quick guest login started by the game (callFunction fastLogin), shown as a UI login. */
    public void guestZTLogin(Context context, String visitorAccount, String ticket, String randstr) {
        guestRequest(visitorAccount, ticket, randstr, noViewCallback(GiantInvocation.UI, SUCCESS_GUEST));
    }

    /**
     * Asks which accounts use this mobile number (nationCode as shown, e.g. "+86"). The reply is an
     * array of accounts.
     */
    public void queryLoginAccount(String mobile, String ticket, String randstr, String nationCode) {
        registerConvertView();
        Map<String, Object> params = GiantRequestApi.commonParams();
        params.put("mobile", mobile);
        if (!TextUtils.isEmpty(nationCode)) {
            params.put("nationcode", nationCode);
        }
        GiantRequestApi.putCaptcha(params, ticket, randstr);
        GiantRequestApi.post(GiantConsts.Url.REQ_URL_POST_MOBILE_QUERY, params, null, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject json, String auth) {
                if (isViewAttached()) {
                    getView().onLoginQuerySuccess(json, null);
                }
            }

            @Override
            public void onSuccessJsonArray(int code, JSONArray array, String auth) {
                if (isViewAttached()) {
                    getView().onLoginQuerySuccess(null, array);
                }
            }

            @Override
            public void onVerification(int code, JSONObject json) {
                if (isViewAttached()) {
                    getView().onLoginQueryVerificationImage(code, json);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isViewAttached()) {
                    getView().onLoginQueryFailure(code, msg);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                if (isViewAttached()) {
                    getView().onLoginQueryNetError(throwable);
                }
            }
        });
    }
}
