package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * One-key (carrier) login screen.
 */
public interface OneKeyLoginView extends MvpView {
    void onSuccess(JSONObject json, String auth);

    void onFailure(int code, String msg);

    void onVerificationImage(int code, JSONObject json);

    void onNetError(Throwable throwable);
}
