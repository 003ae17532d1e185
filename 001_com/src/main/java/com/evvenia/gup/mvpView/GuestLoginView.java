package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * Guest login results, shared by every screen that offers the guest button.
 */
public interface GuestLoginView extends MvpView {
    void onGuestSuccess(JSONObject json, String auth);

    void onGuestFailure(int code, String msg);

    void onGuestVerificationImage(int code, JSONObject json);

    void onGuestNetError(Throwable throwable);
}
