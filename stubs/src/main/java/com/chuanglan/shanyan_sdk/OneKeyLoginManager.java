// Stand-in for the ChuangLan Shanyan one-key (carrier) login SDK (vendor SDK not available here): a plain sign-in service.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Answers at once: init succeeds (1022) when an app id is given, the pre-fetch gives a masked
 * number derived from the app id (1022) after a successful init, and loginAuth gives a fresh
 * token (1000) after a pre-fetch. Out of order, each answers with a failure code.
 */
public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private String appId;
    private boolean inited;
    private boolean prefetched;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setTimeOutForPreLogin(int seconds) {
    }

    public void init(Context context, String appId, InitListener listener) {
        this.appId = appId;
        inited = !TextUtils.isEmpty(appId);
        listener.getInitStatus(inited ? 1022 : 1023, inited ? "init success" : "appId is empty");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        prefetched = inited;
        if (!inited) {
            listener.getPhoneInfoStatus(1023, result("innerDesc", "not initialized"));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("number", "138****" + String.format("%04d", (appId.hashCode() & 0x7fffffff) % 10000));
            json.put("protocolName", "Carrier service terms");
            json.put("protocolUrl", "about:blank");
            listener.getPhoneInfoStatus(1022, json.toString());
        } catch (Exception e) {
            listener.getPhoneInfoStatus(1023, result("innerDesc", e.toString()));
        }
    }

    public void loginAuth(LoginAuthListener listener) {
        if (!prefetched) {
            listener.getLoginTokenStatus(1023, result("innerDesc", "number not pre-fetched"));
            return;
        }
        listener.getLoginTokenStatus(1000, result("token", UUID.randomUUID().toString()));
    }

    private static String result(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
