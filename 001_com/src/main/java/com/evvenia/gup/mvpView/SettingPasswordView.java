package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * Set password after a mobile registration.
 */
public interface SettingPasswordView extends MvpView {
    void settingPwdSuccess(JSONObject json, String auth);

    void settingPwdFailure(int code, String msg);

    void settingPwdError(Throwable throwable);
}
