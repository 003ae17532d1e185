package com.evvenia.gup.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.GuestLoginView;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpView.OneKeyLoginView;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTException;

import org.json.JSONObject;

import java.util.Map;

/**
 * Shared part of the passport presenters. The attached screen, when it sends a login, becomes the
 * one GiantConvert tells the convert result to. Calls without a screen (GiantInvocation first) end in the common
 * login success path, or in message 1 with errcode -3 (server) / -2 (network).
 */
public abstract class GupBasePresenter<V extends MvpView> extends MvpBasePresenter<V> {

    public static final int SUCCESS_LOGIN = 0;
    public static final int SUCCESS_AUTO_OR_SWITCH = 1;
    public static final int SUCCESS_GUEST = 2;

    @Override
    public void attachView(V view) {
        super.attachView(view);
        registerConvertView();
    }

    /** The screen that sends a login is the one told of its convert result. */
    void registerConvertView() {
        if (getView() instanceof LoginConvertView) {
            GiantConvert.registerLoginConvertView((LoginConvertView) getView());
        }
    }

    /**
     * Guest login for the screens with a guest button: the saved visitor account (empty on the
     * first guest login) and, on a retry, the captcha answer.
     */
    public void guestLogin(Context context, String visitorAccount, String ticket, String randstr) {
        registerConvertView();
        guestRequest(visitorAccount, ticket, randstr, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject json, String auth) {
                if (getView() instanceof GuestLoginView) {
                    ((GuestLoginView) getView()).onGuestSuccess(json, auth);
                }
            }

            @Override
            public void onVerification(int code, JSONObject json) {
                if (getView() instanceof GuestLoginView) {
                    ((GuestLoginView) getView()).onGuestVerificationImage(code, json);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (getView() instanceof GuestLoginView) {
                    ((GuestLoginView) getView()).onGuestFailure(code, msg);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                if (getView() instanceof GuestLoginView) {
                    ((GuestLoginView) getView()).onGuestNetError(throwable);
                }
            }
        });
    }

    /** Hands a login reply to a screen with the login callbacks of OneKeyLoginView. */
    ResponseCallback loginViewCallback() {
        return new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject json, String auth) {
                if (getView() instanceof OneKeyLoginView) {
                    ((OneKeyLoginView) getView()).onSuccess(json, auth);
                }
            }

            @Override
            public void onVerification(int code, JSONObject json) {
                if (getView() instanceof OneKeyLoginView) {
                    ((OneKeyLoginView) getView()).onVerificationImage(code, json);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (getView() instanceof OneKeyLoginView) {
                    ((OneKeyLoginView) getView()).onFailure(code, msg);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                if (getView() instanceof OneKeyLoginView) {
                    ((OneKeyLoginView) getView()).onNetError(throwable);
                }
            }
        };
    }

    static void guestRequest(String visitorAccount, String ticket, String randstr, ResponseCallback callback) {
        Map<String, Object> params = GiantRequestApi.commonParams();
        if (!TextUtils.isEmpty(visitorAccount)) {
            params.put("account", visitorAccount);
        }
        GiantRequestApi.putCaptcha(params, ticket, randstr);
        GiantRequestApi.post(GiantConsts.Url.REQ_URL_POST_GUEST_LOGIN, params, null, callback);
    }

    /**
     * Callback of a call without a screen: success goes to GiantUtil (login, auto/switch or guest
     * login), a refusal or a captcha demand to message 1 errcode -3, a network failure to -2.
     */
    public static ResponseCallback noViewCallback(final GiantInvocation invocation, final int successType) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject json, String auth) {
                Activity activity = (Activity) IZTLibBase.getInstance().getContext();
                if (successType == SUCCESS_GUEST) {
                    GiantUtil.vistorLoginOK(invocation, activity, json, auth);
                } else if (successType == SUCCESS_AUTO_OR_SWITCH) {
                    GiantUtil.loginAutoOrSwitchData(invocation, activity, json, auth);
                } else {
                    GiantUtil.loginSuccessData(invocation, activity, json, auth);
                }
            }

            @Override
            public void onVerification(int code, JSONObject json) {
                ZTLibGiant.sendGiantMessage(-3, ZTException.ServerFail(json.optString("detail", null), code));
            }

            @Override
            public void onFailure(int code, String msg) {
                ZTLibGiant.sendGiantMessage(-3, msg);
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                ZTLibGiant.sendGiantMessage(-2, GiantRequestApi.getNetError(throwable));
            }
        };
    }
}
