package com.evvenia.gup.mvpView;

import org.json.JSONObject;

/**
 * Account + password login screen, with guest login.
 */
public interface LoginPassportView extends GuestLoginView {
    void onSuccess(JSONObject json, String auth);

    void onFailure(int code, String msg);

    void onVerificationImage(int code, JSONObject json);

    void onNetError(Throwable throwable);
}
