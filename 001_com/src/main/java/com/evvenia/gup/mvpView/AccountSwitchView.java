package com.evvenia.gup.mvpView;

import org.json.JSONObject;

/**
 * Saved-account screens: auto login with an account's auth code, and guest login.
 */
public interface AccountSwitchView extends GuestLoginView {
    void onAuthLoginSuccess(JSONObject json, String auth);

    void onAuthLoginFailure(int code, String msg);

    void onAuthLoginFailure(int code, String msg, JSONObject extra);
}
