/*
 * Base for login and share platforms. Subclasses supply login, share, logout and activity-result
 * handling, and they report outcomes through the send*Msg methods. These methods queue a Message
 * on the instance's MHandler, with the shared static actionType in what and a result code in arg1.
 * MHandler passes results to the callback of the platform currently stored in MShareSDK. When that
 * callback is null, it can forward them through reflection to another class. marsShareSendMessage
 * reports a share result to the host and as an event. Config values are read through
 * MPlatformReflect by platform name.
 */
package com.evvenia.gup.sharesdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public abstract class MPlatform {
    /**
     * Action kinds. They go into Message.what and are passed as the first argument of the callback
     * methods.
     */
    public static final int FAVORITE_CALLBACK = 3;
    public static final int LOGIN_CALLBACK = 1;
    public static final int SHARE_CALLBACK = 0;
    /**
     * Result codes carried in Message.arg1. 0 means success and -1 means cancel. Any other value,
     * such as SHARE_ERROR, takes the error branch.
     */
    public static final int SHARE_CANCEL = -1;
    public static final int SHARE_ERROR = -4;
    public static final int SHARE_OK = 0;
    public static final int USERINFO_CALLBACK = 2;
    protected static String TAG = MPlatform.class.getSimpleName();
    private static final String LOGTAG = "GiantSDKSocialBase";
    public int mCallbackType;
    MShareSDKCallback mShareSDKCallback;
    /**
     * Static and public, so every platform shares one value. Each send*Msg copies it into
     * Message.what.
     */
    public static int actionType = -1;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * platform. On a thread without a Looper it throws.
     */
    private MHandler mHandler = new MHandler();
    /**
     * Assigned in MHandler's null-callback branch and then read by sendRemoteMessage, which
     * depends on that order.
     */
    private static Class<?> mCls = null;
    private MPlatformValue mPlatformValue = new MPlatformValue();
    private static final String CLASSTAG = "MPlatform";

    public static final String MARS_ID = "MId";
    public static final String MARS_SORTID = "MSortId";
    public static final String MARS_APPID = "MAppID";
    public static final String MARS_APPSECRET = "MAppSecret";
    public static final String MARS_VIDEO_SWITCH = "MVideoSharingSwitch";
    public static final String MARS_SHOT_SWITCH = "MShotSharingSwitch";
    public static final String MARS_APPID_SHARE = "MAppID_Share";
    public static final String MARS_APPSECRET_SHARE = "MAppSecret_Share";


    public abstract MPlatform getPlatformType();

    public abstract void logout();

    /**
     * Parses config under the subclass's own name, and getSortId reads the result.
     */
    public void configPlatformValue() {
        this.mPlatformValue.parseValue(getPlatformName());
    }

    public abstract int getPlatformId();

    public String getMarsPlatform(String name) {
        return getMarsPlatform(getPlatformName(), name);
    }

    /**
     * Takes a platform name, so one platform can read another platform's config.
     */
    public String getMarsPlatform(String platformName, String name) {
        return MPlatformReflect.getPlatformData(platformName, name);
    }

    public abstract String getVersion();

    public abstract String getPlatformName();

    public int getSortId() {
        return this.mPlatformValue.getmSortId();
    }

    public MPlatformValue getmPlatformValue() {
        return this.mPlatformValue;
    }


    public static class MHandler extends Handler {
        private MHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            int action = message.what;
            int resultCode = message.arg1;
            // Every send*Msg stores either a String or nothing in obj, so this cast holds for
            // them.
            String msg = (String) message.obj;
            GiantSDKLog.getInstance().i(LOGTAG, "MPlatform:handleMessage()");
            GiantSDKLog.getInstance().d(LOGTAG, "MPlatform:handleMessage -- handler errorCode " + resultCode + ", msg " + message.toString());
            MShareSDKCallback mShareSDKCallback = null;
            try {
                // Reads the platform stored in MShareSDK, not the one that owns this handler. If
                // no platform is stored, the exception is caught and the callback stays null.
                mShareSDKCallback = MShareSDK.getInstance().getmPlatform().getMarsCallback();
            } catch (Exception e) {
                GiantSDKLog.getInstance().i(LOGTAG, "MPlatform:handleMessage exception " + e.getMessage());
            }
            if (mShareSDKCallback == null) { // 多进程
                GiantSDKLog.getInstance().i(LOGTAG, "MPlatform:handleMessage mShareSDKCallback null  多进程|" + action);
                try {
                    mCls = Class.forName("com.evvenia.gup.aidl.interfaces.MainProAidlInterface");
                    // getField finds only public fields. The field is static, so it is read with a
                    // null receiver.
                    Field field = mCls.getField("mWebActionType");
                    field.setAccessible(true);
                    int actionType = field.getInt(null);
                    Log.d(TAG, "handleMessage: |action : " + actionType);
                    // Only the value 3 is forwarded. Any other value drops the result after
                    // logging.
                    if (actionType == 3) {
                        processMessage(resultCode, action, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // For example, sendErrorMsg(SHARE_ERROR, "x") queues arg1 -4, which reaches the
            // default branch and calls onError(action, "x").
            switch (resultCode) {
                case SHARE_OK:
                    mShareSDKCallback.onSuccess(action, msg);
                    break;
                case SHARE_CANCEL:
                    Log.i(TAG, "handleMessage: cancel");
                    mShareSDKCallback.onCancel(action, "取消");
                    break;
                default:
                    mShareSDKCallback.onError(action, msg == null ? "" : msg);
                    break;
            }
        }
    }

    /**
     * Follows the same result-code mapping as handleMessage, but passes a kind string to the
     * remote setter instead of calling a callback.
     */
    private static void processMessage(int resultCode, int action, String msg) {
        switch (resultCode) {
            case SHARE_OK:
                sendRemoteMessage(action, msg, "CallbackSuccess");
                break;
            case SHARE_CANCEL:
                Log.i(TAG, "handleMessage: cancel");
                sendRemoteMessage(action, "取消", "CallbackCancel");
                break;
            default:
                sendRemoteMessage(action, msg == null ? "" : msg, "CallbackError");
                break;
        }
    }

    private static void sendRemoteMessage(int action, String msg, String callbackKind) {
        try {
            // The argument order is action, kind, msg. mCls is passed as the receiver, which
            // invoke ignores when the method is static.
            Method method = mCls.getMethod("setMainAidlData", int.class, String.class, String.class);
            method.setAccessible(true);
            method.invoke(mCls, action, callbackKind, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendCancelMsg() {
        // sendMessage only queues the message. The callback runs later on the handler's Looper
        // thread, not inside this call.
        Message message = new Message();
        message.what = actionType;
        message.arg1 = SHARE_CANCEL;
        this.mHandler.sendMessage(message);
    }

    /**
     * No obj is set, so the error callback receives an empty string.
     */
    public void sendErrorMsg(int errorCode) {
        Message message = new Message();
        message.what = actionType;
        message.arg1 = errorCode;
        this.mHandler.sendMessage(message);
    }

    public void sendErrorMsg(int errorCode, String msg) {
        Message message = new Message();
        message.what = actionType;
        message.arg1 = errorCode;
        message.obj = msg;
        this.mHandler.sendMessage(message);
    }

    public void sendSuccessMsg(String json) {
        Message message = new Message();
        message.what = actionType;
        message.arg1 = SHARE_OK;
        message.obj = json;
        this.mHandler.sendMessage(message);
    }

    public void setMarsCallback(MShareSDKCallback mShareSDKCallback) {
        this.mShareSDKCallback = mShareSDKCallback;
    }

    public MShareSDKCallback getMarsCallback() {
        return this.mShareSDKCallback;
    }

    /**
     * Once the callback is cleared, later handler messages take the null-callback branch.
     */
    public void onDestroy() {
        setMarsCallback(null);
    }

    public int getActionType() {
        return actionType;
    }

    public abstract void doLogin(Activity activity, MShareSDKCallback mShareSDKCallback);


    public abstract void doShare(Activity activity, GAShareParams share, int shareType, MShareSDKCallback mShareSDKCallback);

    public abstract void handleResult(int requestCode, int resultCode, Intent data);

    /**
     * Clears the stored platform's callback first, logging the exception if no platform is stored.
     * It then reports an event with code and msg, and finally sends the host a share message whose
     * type is mapped from action.
     */
    public static void marsShareSendMessage(int code, int action, String msg) {
        try {
            MShareSDK.getInstance().getmPlatform().onDestroy();
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(LOGTAG, "MPlatform:marsShareSendMessage exception " + e.getMessage());
        }

        try {
            String game_id = IZTLibBase.getUserInfo().get("game_id");
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("code", code);
            jSONObject.put("msg", msg);
            IZTLibBase.getInstance().onGAEvent(game_id, "pt.3002", jSONObject.toString(), 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZTMessage zTMessage = new ZTMessage();
        zTMessage.errcode = code;
        zTMessage.put("type", GAShareType.getShareIdByActionType(action));
        zTMessage.put("msg", msg);
        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_SHARE, zTMessage);
    }

    /**
     * Always true here. MShareSDK.doShare skips the share when an override returns false.
     */
    public boolean checkArgs(GAShareParams gAShareParams) {
        return true;
    }

    public abstract void loginInner(Activity activity);

    public abstract void shareInner(Activity activity, GAShareParams share, int shareType);

    public abstract void userInner(Object obj);
}
