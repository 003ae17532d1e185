/*
 * Keeps one shared instance that holds the application context and the platform currently in use.
 * doLogin and doShare look up a platform by name through MPlatformReflect, store it in mPlatform
 * and hand the work to it. getPlatformId, getVersion and logout then act on whichever platform was
 * stored last. getThirdInfo and doThirdRelation run a login through ThirdInfoManager, which can
 * then post the login data to the server.
 */
package com.evvenia.gup.sharesdk;

import android.app.Activity;
import android.content.Context;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.Map;

import org.json.JSONObject;

public class MShareSDK {
    private static final String CLASSTAG = "MShareSDK";
    private Context mContext;
    private MPlatform mPlatform;
    private static final String TAG = "GiantSDKSocialBase";

    /**
     * The holder idiom creates INSTANCE on the first getInstance call, and class initialisation
     * guarantees that only one instance is built.
     */
    public static MShareSDK getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static MShareSDK INSTANCE = new MShareSDK();
    }


    /**
     * Static. It fills the context of the shared instance, so getContext returns it later, and it
     * starts the platform handler thread. It does not select a platform.
     */
    public static void initSdk(Context context) {
        GiantSDKLog.getInstance().i(TAG, "MShareSDK:initSdk()");
        getInstance().mContext = context;
        MPlatformReflect.startPlatformHandlThread();
    }


    public void doLogin(Activity activity, String platformName, MShareSDKCallback mShareSDKCallback) {
        GiantSDKLog.getInstance().i(TAG, "MShareSDK:doLogin()");
        // The field is assigned even when the lookup returns null, so a failed lookup also clears
        // the earlier platform and later getPlatformId returns 0.
        this.mPlatform = MPlatformReflect.getMPlatform(platformName);
        if (this.mPlatform == null) {
            GiantSDKLog.getInstance().i(TAG, "MShareSDK:doLogin -- Please configure the platform");
        } else {
            this.mPlatform.doLogin(activity, mShareSDKCallback);
        }
    }


    public void doShare(Activity activity, String platformName, GAShareParams share, int shareType) {
        GiantSDKLog.getInstance().i(TAG, "MShareSDK:doShare()");
        this.mPlatform = MPlatformReflect.getMPlatform(platformName);
        if (this.mPlatform == null) {
            GiantSDKLog.getInstance().i(TAG, "MShareSDK:doShare -- Please configure the platform");
        } else {
            // Clears any callback left by an earlier login. doShare below passes no callback, so
            // share results reach MHandler with a null callback and take its null-callback branch.
            if (this.mPlatform.getMarsCallback() != null) {
                this.mPlatform.setMarsCallback(null);
            }
            // The base MPlatform.checkArgs always returns true, so only a subclass override can
            // reject the params.
            if (this.mPlatform.checkArgs(share)) {
                // Failing to report the event is only logged and does not stop the share.
                try {
                    String game_id = IZTLibBase.getUserInfo().get("game_id");
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("type", shareType);
                    jSONObject.put("platName", platformName);
                    jSONObject.put("shareParams", share.toString());
                    IZTLibBase.getInstance().onGAEvent(game_id, "pt.3001", jSONObject.toString(), 0, true);
                } catch (Exception e) {
                    GiantSDKLog.getInstance().i(TAG, "MShareSDK:doShare exception " + e.getMessage());
                }
                this.mPlatform.doShare(activity, share, shareType, null);
            } else {
                GiantSDKLog.getInstance().i(TAG, "MShareSDK:doShare -- checkArgs fail, Please checkArgs");
            }
        }
    }


    /**
     * Reads the platform stored by the last doLogin, doShare or setmPlatform, and returns 0 when
     * none is stored.
     */
    public int getPlatformId() {
        GiantSDKLog.getInstance().i(TAG, "MShareSDK:getPlatformId()");
        if (this.mPlatform != null) {
            GiantSDKLog.getInstance().i(TAG, "MShareSDK:getPlatformId -- Please configure the platform");
            return this.mPlatform.getPlatformId();
        }
        GiantSDKLog.getInstance().i(TAG, "MShareSDK:getPlatformId -- Please specify the platform");
        return 0;
    }


    /**
     * Same lookup as getPlatformId, but returns an empty string when no platform is stored.
     */
    public String getVersion() {
        GiantSDKLog.getInstance().i(TAG, "MShareSDK:getVersion()");
        if (this.mPlatform != null) {
            GiantSDKLog.getInstance().i(TAG, "MShareSDK:getVersion -- Please configure the platform");
            return this.mPlatform.getVersion();
        }
        GiantSDKLog.getInstance().i(TAG, "MShareSDK:getVersion -- Please specify the platform");
        return "";
    }


    public Context getContext() {
        return this.mContext;
    }


    public void logout() {
        GiantSDKLog.getInstance().i(TAG, "MShareSDK:logout()");
        if (this.mPlatform != null) {
            this.mPlatform.logout();
        } else {
            GiantSDKLog.getInstance().i(TAG, "MShareSDK:logout -- Please specify the platform");
        }
    }


    public MPlatform getmPlatform() {
        return this.mPlatform;
    }


    public void setmPlatform(MPlatform mPlatform) {
        this.mPlatform = mPlatform;
    }


    public void setMarsDebug() {
    }

    /**
     * True only for the listed numeric ids and platform names. Any other value, including null,
     * gives false because the literal's equals(null) is false.
     */
    public boolean onlySupportUrlVideoShare(String platform) {
        return "1".equals(platform) || "2".equals(platform) || "3".equals(platform) || "8".equals(platform) || "10".equals(platform) || "MPlatformWX".equals(platform) || "MPlatformWXMoments".equals(platform) || "MPlatformQQ".equals(platform) || "MPlatformTT".equals(platform) || "MPlatformLINE".equals(platform);
    }


    /**
     * On login success, the callback clears the stored platform's callback and then posts the
     * login JSON to the server. On error or cancel, the host gets errcode -1 with an empty msg
     * object.
     */
    public void getThirdInfo(final Map<String, String> map) {
        GiantSDKLog.getInstance().d(TAG, "MShareSDK -- getThirdInfo");
        try {
            // With a null map or no "type" key, the tag defaults to "MPlatformWX". Otherwise the
            // type is parsed as an int, for example "5" gives getLoginTagByActionId(5). A
            // non-numeric value throws and is caught below.
            final String loginTagByActionId = (map == null || !map.containsKey("type")) ? "MPlatformWX" : GAShareType.getLoginTagByActionId(Integer.valueOf(map.get("type")).intValue());
            ThirdInfoManager.getThirdInfo(loginTagByActionId, new MShareSDKCallback() {
                @Override
                public void onSuccess(int what, String json) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    GiantSDKLog.getInstance().d(MShareSDK.TAG, "MShareSDK -- getThirdInfo onSuccess");
                    // The login type sent is "3" when no type was given, and otherwise the raw
                    // "type" string.
                    ThirdInfoManager.getServiceThirdInfo((map == null || !map.containsKey("type")) ? "3" : map.get("type"), json);
                }

                @Override
                public void onError(int what, String msg) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    ThirdInfoManager.sendMsg(-1, null);
                }

                @Override
                public void onCancel(int what, String msg) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    ThirdInfoManager.sendMsg(-1, null);
                }
            });
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    /**
     * Unlike getThirdInfo there is no default. A null map or a missing or non-numeric "type"
     * throws, the error is only printed, and the callback is never called.
     */
    public void doThirdRelation(Map<String, String> map, MShareSDKCallback mShareSDKCallback) {
        GiantSDKLog.getInstance().d(TAG, "MShareSDK -- doThirdRelation");
        try {
            ThirdInfoManager.getThirdInfo(GAShareType.getLoginTagByActionId(Integer.valueOf(map.get("type")).intValue()), mShareSDKCallback);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
