package com.evvenia.gup.mvpView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main login screen: accounts of a mobile number, and guest login. onLoginQuerySuccess gets either an object or an array, the other null.
 */
public interface MainGiantView extends GuestLoginView {
    void onLoginQuerySuccess(JSONObject json, JSONArray array);

    void onLoginQueryFailure(int code, String msg);

    void onLoginQueryVerificationImage(int code, JSONObject json);

    void onLoginQueryNetError(Throwable throwable);
}
