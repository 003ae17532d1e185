/*
 * Drives a phone-number one-key login through the third-party OneKeyLoginManager SDK and keeps its
 * outcome in static state that other code reads through the getters. init reads the app id and a
 * timeout, starts the SDK, and on success chains straight into getPhoneInfo, which prefetches the
 * number into PHONE_INFO. loginAuth is the later step that asks the SDK for a login token and
 * hands the result to the caller's listener. Every SDK callback reports an analytics event
 * carrying a success flag, the SDK message and the milliseconds elapsed since currTime. resultCode
 * turns false at any failed step.
 */
package com.evvenia.gup.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ManifestMetaData;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import org.json.JSONObject;

public final class GAOneKeyLoginManager {

    /**
     * Manifest metadata key whose value is passed to the SDK init as the app id.
     */
    public static final String EVVENIA_ONEKEY_LOGIN_APPID = "EVVENIA_ONEKEY_LOGIN_APPID";
    public final static String TYPE = "1001";
    /**
     * Prefetched phone info from the SDK. It is empty until getPhoneInfo succeeds with quick login
     * not closed, and it is cleared again at the start of each fetch.
     */
    public static volatile String PHONE_INFO = "";
    /**
     * Availability flag: init resets it to true and any failed step sets it to false. It then
     * stays false until the next init or an explicit setResultCode.
     */
    public static volatile boolean resultCode = true;
    /**
     * Pre-login timeout passed to setTimeOutForPreLogin, kept within 1..10 with 4 as the fallback.
     */
    public static volatile int maxTime = 4;
    /**
     * Start time for every ga_interval. init and getPhoneInfo overwrite it but loginAuth does not,
     * so the token interval counts from the last prefetch start, not from the loginAuth call.
     */
    public static long currTime = 0;

    public static void init(Context context) {
        String appId = ManifestMetaData.getMetadata(context, EVVENIA_ONEKEY_LOGIN_APPID);
        GiantSDKLog.getInstance().i("OneKeyLoginManager:init-");
        currTime = System.currentTimeMillis();
        resultCode = true;
        try {
            // The user-info value overrides the default only when it is non-empty; a non-numeric
            // value such as "abc" throws and the catch below restores 4.
            if (!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("config_onkeylogin_timeout"))) {
                maxTime = Integer.valueOf(IZTLibBase.getUserInfo().get("config_onkeylogin_timeout"));
            }

            // Out-of-range values fall back to 4: "15" gives 4, "0" gives 4, while "7" is kept.
            if (maxTime > 10 || maxTime < 1) {
                maxTime = 4;
            }
        } catch (Throwable e) {
            maxTime = 4;
            e.printStackTrace();
        }
        GiantSDKLog.getInstance().i("OneKeyLoginManager:init-" + maxTime);
        // Set before init so the timeout already applies to the phone prefetch that init chains
        // into.
        OneKeyLoginManager.getInstance().setTimeOutForPreLogin(maxTime);
        OneKeyLoginManager.getInstance().init(context, appId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // 1022 is treated as success for both init and phone info and is reported as
                    // ga_code 0; any other code is reported as -1.
                    jsonObject.put("ga_code", code == 1022 ? 0 : -1);
                    jsonObject.put("ga_msg", result);
                    jsonObject.put("ga_interval", (System.currentTimeMillis() - currTime));
                    // The empty catch means a reporting failure never blocks the success or
                    // failure branch below.
                    ZTBuriedPoint.sdkBuriedPoint("12005", jsonObject.toString());
                } catch (Throwable e) {
                }
                GiantSDKLog.getInstance().i("OneKeyLoginManager:init-" + code + "-" + result);

                try {
                    if (1022 == code) {
                        // The prefetch starts only after a successful init, and getPhoneInfo
                        // resets currTime so its interval excludes the init time.
                        getPhoneInfo();
                    } else {
                        resultCode = false;
                        Log.e("GAOneKeyLoginManager", "OneKeyLoginManager:init" + code + result);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void getPhoneInfo() {
        currTime = System.currentTimeMillis();
        // Cleared first so that a failed fetch leaves no earlier number behind.
        PHONE_INFO = "";
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ga_code", code == 1022 ? 0 : -1);
                    jsonObject.put("ga_msg", result);
                    jsonObject.put("ga_interval", (System.currentTimeMillis() - currTime));
                    ZTBuriedPoint.sdkBuriedPoint("12006", jsonObject.toString());
                } catch (Throwable e) {
                }

                try {
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = 0;
                    msg.put("type", "preGetPhonenumber");
                    // The SDK result is parsed as JSON; if it is not valid JSON this throws, the
                    // message is silently skipped, and the PHONE_INFO logic below still runs.
                    msg.put("msg", new JSONObject(result));
                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);
                } catch (Throwable e) {
                }

                if (1022 == code) {
                    try {
                        // A "1" for quickPhoneLogin_Close discards a successful result and marks
                        // login unavailable. If reading user info throws, PHONE_INFO stays empty
                        // and resultCode is left unchanged.
                        if ("1".equals(IZTLibBase.getUserInfo().get("quickPhoneLogin_Close"))) {
                            PHONE_INFO = "";
                            resultCode = false;
                        } else {
                            PHONE_INFO = result;
                        }
                    } catch (Throwable e) {
                        GiantSDKLog.getInstance().i("OneKeyLoginManager:getPhoneInfo-success Throwable-" + e.getMessage());
                    }
                    GiantSDKLog.getInstance().i("OneKeyLoginManager:getPhoneInfo-success-" + resultCode);
                } else {
                    resultCode = false;
                    GiantSDKLog.getInstance().i("OneKeyLoginManager:getPhoneInfo-failed" + code + "-" + result);
                }
            }
        });
    }

    public static void loginAuth(final IGACommonListener mIGACommonListener) {
        OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {
            @Override
            public void getLoginTokenStatus(int code, String result) {

                try {
                    if (mIGACommonListener != null) {
                        // The listener is called before the analytics event, so an exception
                        // thrown by the listener also skips event 12007.
                        mIGACommonListener.onFinished(0, code, result);
                    }
                    JSONObject jsonObject = new JSONObject();
                    // Token success is code 1000, unlike the 1022 used for init and phone info.
                    jsonObject.put("ga_code", code == 1000 ? 0 : -1);
                    jsonObject.put("ga_msg", result);
                    jsonObject.put("ga_interval", (System.currentTimeMillis() - currTime));
                    ZTBuriedPoint.sdkBuriedPoint("12007", jsonObject.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static String getPhoneInfoStatus() {
        return PHONE_INFO;
    }

    public static void setPhoneInfoStatus(String phoneResult) {
        PHONE_INFO = phoneResult;
    }

    public static boolean isResultCode() {
        // Forcing false here is sticky: it stays false after the close flag clears, until init or
        // setResultCode(true) runs.
        if ("1".equals(IZTLibBase.getUserInfo().get("quickPhoneLogin_Close"))) {
            resultCode = false;
        }

        return resultCode;
    }

    public static void setResultCode(boolean resultCode) {
        GAOneKeyLoginManager.resultCode = resultCode;
    }
}
