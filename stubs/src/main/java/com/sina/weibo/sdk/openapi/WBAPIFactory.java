// Stand-in for the Sina Weibo SDK (no Weibo app here). A login is answered at once through its
// listener (uid and tokens derived from the registered app key); a share's answer is read when the
// host hands the activity result back (doResultIntent). ANSWER_CODE 0 (default) completes, -1 cancels, anything else is an error.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    public static int ANSWER_CODE = 0;

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private String appKey;

            @Override
            public void registerApp(Context c, AuthInfo authInfo, SdkListener listener) {
                appKey = authInfo.appKey;
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }

            @Override
            public void authorize(Activity activity, WbAuthListener listener) {
                if (ANSWER_CODE == 0) {
                    String uid = String.valueOf(("uid|" + appKey).hashCode() & 0x7fffffff);
                    listener.onComplete(new Oauth2AccessToken(uid, Integer.toHexString(("token|" + uid).hashCode()),
                            Integer.toHexString(("refresh|" + uid).hashCode())));
                } else if (ANSWER_CODE == -1) {
                    listener.onCancel();
                } else {
                    listener.onError(new UiError(ANSWER_CODE, "stand-in answer", null));
                }
            }

            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            }

            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                if (ANSWER_CODE == 0) {
                    callback.onComplete();
                } else if (ANSWER_CODE == -1) {
                    callback.onCancel();
                } else {
                    callback.onError(new UiError(ANSWER_CODE, "stand-in answer", null));
                }
            }
        };
    }
}
