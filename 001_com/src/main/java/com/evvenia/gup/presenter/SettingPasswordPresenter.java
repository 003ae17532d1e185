package com.evvenia.gup.presenter;

import android.text.TextUtils;

import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.mvpView.SettingPasswordView;
import com.evvenia.gup.net.ResponseCallback;

import org.json.JSONObject;

import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the password of a newly registered mobile account.
 */
public class SettingPasswordPresenter extends GupBasePresenter<SettingPasswordView> {

    /**
     * stk is the account's setting key from the login reply; auth its auth code. Success hands on
     * the new auth code, or the old one when the server sends none.
     */
    public void settingPwd(String uid, final String auth, String stk, String password) {
        registerConvertView();
        Map<String, Object> params = new HashMap<>();
        params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        params.put("password", password);
        params.put("stk", stk);
        GiantRequestApi.post(String.format(GiantConsts.Url.REQ_URL_POST_SET_PASSWORD, uid), params, auth, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject json, String newAuth) {
                if (isViewAttached()) {
                    getView().settingPwdSuccess(json, TextUtils.isEmpty(newAuth) ? auth : newAuth);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isViewAttached()) {
                    getView().settingPwdFailure(code, msg);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                if (isViewAttached()) {
                    getView().settingPwdError(throwable);
                }
            }
        });
    }
}
