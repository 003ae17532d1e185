package com.evvenia.gup.sharesdk;

/**
 * 第三方登录结果回调，what 为 MPlatform.actionType
 */
public interface MShareSDKCallback {
    void onSuccess(int what, String json);

    void onError(int what, String msg);

    void onCancel(int what, String msg);
}
