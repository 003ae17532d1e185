package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * Mobile screens: onSuccess = SMS code sent, onRegisterSuccess = logged in.
 */
public interface LoginRegisterView extends MvpView {
    void onRegisterSuccess(JSONObject json, String auth);

    void onSuccess(JSONObject json, String auth);

    void onFailure(int code, String msg);

    void onFailure(int code, String msg, JSONObject json);

    void onNetError(Throwable throwable);
}
