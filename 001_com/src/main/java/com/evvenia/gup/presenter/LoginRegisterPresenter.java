package com.evvenia.gup.presenter;

import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * Mobile login: SMS code sending, mobile + SMS code login (which registers a new number), and
 * mobile + password login.
 */
public class LoginRegisterPresenter extends GupBasePresenter<LoginRegisterView> {

    /** Message of an SMS code sent for the game (ZTConsts.QUADANIA_GA_SENDMOBILE_CODE). */
    static final int MSG_SEND_MOBILE_CODE = 53;

    /** Sends an SMS code; the reply carries lock_time (seconds until a new code may be sent). */
    public void getVerifierCode(String mobile, String smsType, String nationCode) {
        registerConvertView();
        smsRequest(mobile, smsType, nationCode, viewCallback(false));
    }

    /**
     * SMS code for the game: message 53, errcode 0 with the reply (lock_time), or -1 with
     * "error".
     */
    public void getVerifierCode(GiantInvocation invocation, String mobile, String smsType, String nationCode) {
        if (invocation == GiantInvocation.UI && isViewAttached()) {
            getVerifierCode(mobile, smsType, nationCode);
            return;
        }
        smsRequest(mobile, smsType, nationCode, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject json, String auth) {
                ZTMessage message = new ZTMessage();
                message.errcode = 0;
                message.setJson_obj(json);
                IZTLibBase.getInstance().sendMessage(MSG_SEND_MOBILE_CODE, message);
            }

            @Override
            public void onVerification(int code, JSONObject json) {
                onFailure(code, ZTException.ServerFail(json.optString("detail", null), code));
            }

            @Override
            public void onFailure(int code, String msg) {
                ZTMessage message = new ZTMessage();
                message.errcode = -1;
                message.put("error", msg);
                IZTLibBase.getInstance().sendMessage(MSG_SEND_MOBILE_CODE, message);
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                onFailure(-2, GiantRequestApi.getNetError(throwable));
            }
        });
    }

    private static void smsRequest(String mobile, String smsType, String nationCode, ResponseCallback callback) {
        Map<String, Object> params = GiantRequestApi.commonParams();
        params.put("mobile", mobile);
        params.put("type", smsType);
        if (!TextUtils.isEmpty(nationCode)) {
            params.put("nationcode", nationCode);
        }
        GiantRequestApi.post(GiantConsts.Url.REQ_URL_POST_SMS_CAPTCHAS, params, null, callback);
    }

    /** Mobile + SMS code login; success is onRegisterSuccess. */
    public void mobileRegister(String mobile, String smsCode, String nationCode, String extra) {
        registerConvertView();
        mobileRequest(mobile, smsCode, nationCode, extra, viewCallback(true));
    }

    public void mobileRegister(GiantInvocation invocation, String mobile, String smsCode, String nationCode, String extra) {
        if (invocation == GiantInvocation.UI && isViewAttached()) {
            mobileRegister(mobile, smsCode, nationCode, extra);
        } else {
            mobileRequest(mobile, smsCode, nationCode, extra, noViewCallback(invocation, SUCCESS_LOGIN));
        }
    }

    private static void mobileRequest(String mobile, String smsCode, String nationCode, String extra, ResponseCallback callback) {
        Map<String, Object> params = GiantRequestApi.commonParams();
        params.put("mobile", mobile);
        params.put("captcha", smsCode);
        if (!TextUtils.isEmpty(nationCode)) {
            params.put("nationcode", nationCode);
        }
        if (!TextUtils.isEmpty(extra)) {
            params.put("extra", extra);
        }
        GiantRequestApi.post(GiantConsts.Url.REQ_URL_POST_MOBILE_LOGIN, params, null, callback);
    }

    /** Mobile (or account) + password login; success is onRegisterSuccess. */
    public void passportLogin(String account, String password, String ticket, String randstr, String nationCode, String extra) {
        registerConvertView();
        LoginPassportPresenter.passportRequest(account, password, ticket, randstr, nationCode, extra, viewCallback(true));
    }

    public void passportLogin(GiantInvocation invocation, String account, String password, String ticket, String randstr,
                              String nationCode, String extra) {
        if (invocation == GiantInvocation.UI && isViewAttached()) {
            passportLogin(account, password, ticket, randstr, nationCode, extra);
        } else {
            LoginPassportPresenter.passportRequest(account, password, ticket, randstr, nationCode, extra,
                    noViewCallback(invocation, SUCCESS_LOGIN));
        }
    }

    /** Hands a reply to the screen; a register/login success goes to onRegisterSuccess, an SMS send to onSuccess. */
    private ResponseCallback viewCallback(final boolean register) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject json, String auth) {
                if (isViewAttached()) {
                    if (register) {
                        getView().onRegisterSuccess(json, auth);
                    } else {
                        getView().onSuccess(json, auth);
                    }
                }
            }

            @Override
            public void onVerification(int code, JSONObject json) {
                onFailure(code, ZTException.ServerFail(json.optString("detail", null), code), json);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isViewAttached()) {
                    getView().onFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int code, String msg, JSONObject json) {
                if (isViewAttached()) {
                    getView().onFailure(code, msg, json);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                if (isViewAttached()) {
                    getView().onNetError(throwable);
                }
            }
        };
    }
}
