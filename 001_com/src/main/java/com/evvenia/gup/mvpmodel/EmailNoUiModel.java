package com.evvenia.gup.mvpmodel;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.api.GiantSDKOverseasApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.presenter.GupBasePresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * Mail requests without a screen: mail code, mail + code or password login (result as message
 * 1, like the other logins), and binding a mail to the current account. Code sending and binding
 * answer with message 81, type "sendMailCode" / "bindEmail".
 */
public class EmailNoUiModel {

    private static final EmailNoUiModel SINGLE = new EmailNoUiModel();

    public static EmailNoUiModel getSingle() {
        return SINGLE;
    }

    /** Code for a mail login. */
    public void sendMailCode(String mail) {
        sendMailCode(mail, "login");
    }

    /** Code for type ("login", "bind-mail", ...). */
    public void sendMailCode(String mail, String type) {
        Map<String, Object> params = GiantRequestApi.commonParams();
        params.put("mail", mail);
        params.put("type", type);
        GiantRequestApi.post(GiantConsts.Url.REQ_URL_POST_MAIL_CAPTCHAS, params, null, resultCallback("sendMailCode"));
    }

    public void mailCaptchaLogin(String mail, String captcha) {
        Map<String, Object> params = GiantRequestApi.commonParams();
        params.put("mail", mail);
        params.put("captcha", captcha);
        GiantRequestApi.post(GiantConsts.Url.REQ_URL_POST_MAIL_LOGIN, params, null,
                GupBasePresenter.noViewCallback(GiantInvocation.INTERFACE, GupBasePresenter.SUCCESS_LOGIN));
    }

    public void mailPassWordLogin(String mail, String password) {
        Map<String, Object> params = GiantRequestApi.commonParams();
        params.put("mail", mail);
        params.put("password", password);
        GiantRequestApi.post(GiantConsts.Url.REQ_URL_POST_MAIL_PASSWORD_LOGIN, params, null,
                GupBasePresenter.noViewCallback(GiantInvocation.INTERFACE, GupBasePresenter.SUCCESS_LOGIN));
    }

    /** Binds mail (checked with its bind-mail code) to the current account. */
    public void mailCaptchaBind(String mail, String captcha) {
        String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
        Map<String, Object> params = GiantRequestApi.commonParams();
        params.put("mail", mail);
        params.put("captcha", captcha);
        GiantRequestApi.post(String.format(GiantConsts.Url.REQ_URL_POST_MAIL_BINDINGS, uid), params, authCode, resultCallback("bindEmail"));
    }

    /**
     * Message 81 {type, msg: reply}; a reply with an account is saved first and sent as the
     * channel login message (GiantUtil.callFuncUpdateAuthCodeSendMsg).
     */
    private static ResponseCallback resultCallback(final String type) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject json, String auth) {
                if (json.has("account")) {
                    try {
                        GiantUtil.callFuncUpdateAuthCodeSendMsg(IZTLibBase.getInstance().getContext(), json, auth, type);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ZTMessage msg = new ZTMessage();
                msg.errcode = 0;
                msg.put("type", type);
                msg.put("msg", json);
                IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                GiantSDKOverseasApi.sendFailureMsg(msg + "", type);
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                GiantSDKOverseasApi.sendThrowableMsg(throwable, type);
            }
        };
    }
}
