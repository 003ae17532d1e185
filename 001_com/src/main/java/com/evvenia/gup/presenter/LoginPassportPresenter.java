package com.evvenia.gup.presenter;

import android.text.TextUtils;

import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.mvpView.LoginPassportView;
import com.evvenia.gup.net.ResponseCallback;

import java.util.Map;

/**
 * Account (or mobile) + password login, and guest login.
 */
public class LoginPassportPresenter extends GupBasePresenter<LoginPassportView> {

    public void passportLogin(String account, String password, String ticket, String randstr, String nationCode, String extra) {
        registerConvertView();
        passportRequest(account, password, ticket, randstr, nationCode, extra, loginViewCallback());
    }

    /**
     * The password login request: account, password, nationcode and extra when given, the
     * captcha answer on a retry.
     */
    static void passportRequest(String account, String password, String ticket, String randstr, String nationCode,
                                String extra, ResponseCallback callback) {
        Map<String, Object> params = GiantRequestApi.commonParams();
        params.put("account", account);
        params.put("password", password);
        if (!TextUtils.isEmpty(nationCode)) {
            params.put("nationcode", nationCode);
        }
        if (!TextUtils.isEmpty(extra)) {
            params.put("extra", extra);
        }
        GiantRequestApi.putCaptcha(params, ticket, randstr);
        GiantRequestApi.post(GiantConsts.Url.REQ_URL_POST_PASSWORD_LOGIN, params, null, callback);
    }
}
