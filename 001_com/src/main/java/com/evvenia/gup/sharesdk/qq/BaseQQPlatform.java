/*
 * Runs QQ login and sharing through the Tencent SDK and turns every outcome into the platform's
 * success, error or cancel messages. The constructor, loginInner and shareInner each build a
 * Tencent instance from a configured app id and check that SSO is supported. loginInner then
 * starts login with the shared iUiListener, while shareInner picks a per-type share method.
 * Results come back through handleResult, which passes certain request codes to
 * Tencent.onActivityResultData, and that in turn calls iUiListener. The listener relies on
 * mCallbackType, set before each operation, and on actionType to pick the message. Two helpers
 * load a small image from a URL and save a bitmap as a JPEG.
 */
package com.evvenia.gup.sharesdk.qq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public abstract class BaseQQPlatform extends MPlatform
        implements BaseShareHandler {
    private final static String TAG = BaseQQPlatform.class.getSimpleName();
    private static final String CLASSTAG = "MPlatformQQ";

    protected Tencent mTencent;
    protected static String appId;
    private static final String LOGTAG = "GiantSDKQQ";

    /**
     * Any exception during setup is only logged, so mTencent can stay null here; loginInner and
     * shareInner rebuild it before use.
     */
    public BaseQQPlatform() {
        try {
            // appId is static, so every instance sees the value set most recently, here, in
            // loginInner or in shareInner.
            appId = getMarsPlatform("MAppID");

            Log.d(TAG, "BaseQQPlatform:  constructor | " + appId);
            mTencent = Tencent.createInstance(appId, IZTLibBase.getInstance().getActivity(),
                    IZTLibBase.getInstance().getActivity().getPackageName() + ".giantfileProvider");
            // Passes the device model along with the granted flag to the Tencent SDK before any
            // login or share call.
            Tencent.setIsPermissionGranted(true, Build.MODEL);
            Log.d(TAG, "BaseQQPlatform: init ");
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":loginInner exception " + e.getMessage());
        }
    }


    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":handleResult()");
        // Only these request codes are forwarded to the SDK, which then calls iUiListener; results
        // with any other code are ignored here.
        if (requestCode == 10103
                || requestCode == 10104
                || requestCode == 11101
                || requestCode == 10114) {
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        }
    }

    @Override
    public void loginInner(Activity activity) {
        GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":loginInner()");
        // Set before any early return, so a later listener callback for this object is treated as
        // a login result.
        mCallbackType = LOGIN_CALLBACK;
        try {
            appId = getMarsPlatform("MAppID");
            mTencent = Tencent.createInstance(appId, activity,
                    activity.getPackageName() + ".giantfileProvider");
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":loginInner exception " + e.getMessage());
        }
        // If createInstance threw, mTencent keeps whatever the constructor or an earlier call
        // assigned, so this check only stops a login when no instance exists at all.
        if (mTencent == null) {
            sendErrorMsg(-2);
            return;
        }
        // An unsupported SSO login, shown to the user as QQ not installed, is reported as a cancel
        // rather than an error.
        if (!mTencent.isSupportSSOLogin(activity)) {
            Toast.makeText(activity,
                    ResourceUtil.getStringIdForSDKLanguage(activity,
                            "evvenia_shareplugin_string_login_notinstall_qq"), Toast.LENGTH_SHORT).show();
            sendCancelMsg();
            return;
        }
        Log.d(TAG, "loginInner: " + mTencent.isSessionValid());
        // Requests the "all" scope; the result reaches iUiListener, directly or through
        // handleResult.
        mTencent.login(activity, "all", iUiListener);
    }

    @Override
    public void logout() {
        // Exceptions from the logout call are printed and swallowed, so logout never throws to the
        // caller.
        try {
            mTencent.logout(IZTLibBase.getInstance().getContext());
            Log.d(TAG, "logout: ");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void shareInner(Activity activity, final GAShareParams params, int shareType) {
        GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":shareInner()");
        try {
            // This overwrites the static appId and replaces mTencent with an instance built from
            // the share app id, so later calls on this object use that instance until the next login.
            appId = getMarsPlatform("MAppID_Share");
            mTencent = Tencent.createInstance(appId, activity,
                    activity.getPackageName() + ".giantfileProvider");
            GiantSDKLog.getInstance().d(LOGTAG, CLASSTAG + ":shareInner -- appid_share " + getMarsPlatform("MAppID_Share"));
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":shareInner exception " + e.getMessage());
        }
        // A failed setup is reported straight away as a share error, because no SDK call will ever
        // reach the listener.
        if (mTencent == null) {
            marsShareSendMessage(SHARE_ERROR, actionType,
                    "QQ初始化失败，请检查APPID是否配置");
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":shareInner -- QQ init failed, please check params");
            return;
        }
        // With a null activity the install check is skipped and the chosen share method runs
        // anyway.
        if (activity != null) {
            if (!mTencent.isSupportSSOLogin(activity)) {
                Toast.makeText(activity,
                        ResourceUtil.getStringIdForSDKLanguage(activity,
                                "evvenia_shareplugin_string_share_notinstall_qq"), Toast.LENGTH_SHORT).show();
                marsShareSendMessage(SHARE_ERROR, actionType, "未安装QQ客户端");
                return;
            }
        }
        // Set only after the checks pass, so early failures above never leave the listener in
        // share mode.
        mCallbackType = SHARE_CALLBACK;
        if (shareType == GAShareType.GAShareTypeText) {
            shareText(activity, params);
        } else if (shareType == GAShareType.GAShareTypeImage) {
            shareImage(activity, params);
        } else if (shareType == GAShareType.GAShareTypeWebPage) {
            shareWebPage(activity, params);
        } else if (shareType == GAShareType.GAShareTypeVideo) {
            shareVideo(activity, params);
        } else {
            marsShareSendMessage(SHARE_ERROR, actionType,
                    "渠道不支持此类型分享");
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":shareInner -- no support share this type");
        }
    }

    @Override
    public void userInner(Object params) {
        // Only switches the callback mode; onComplete has no branch for this mode, so a later
        // completion sends no message.
        mCallbackType = USERINFO_CALLBACK;
    }

    // actionType: 1 = QQ login, 2 = share to QQ friend, 3 = share to Qzone
    protected IUiListener iUiListener = new IUiListener() {
        @Override
        public void onWarning(int i) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- onWarning");
        }

        @Override
        public void onComplete(Object response) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- onComplete");
            try {
                // A null response counts as a failure only for login; for sharing it returns
                // without sending anything.
                if (null == response) {
                    if (actionType == GAShareType.ACTION_QQ_LOGIN) {
                        GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- ACTION_QQ_LOGIN");
                        sendErrorMsg(-2);
                    }
                    return;
                }
                // The cast throws if the SDK returns anything other than a JSONObject; the catch
                // below logs it and no message is sent.
                JSONObject jsonResponse = (JSONObject) response;
                if (mCallbackType == SHARE_CALLBACK) {
                    GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- SHARE_CALLBACK");
                    if (actionType == GAShareType.ACTION_QZONE_SHARE) {
                        marsShareSendMessage(SHARE_OK, GAShareType.ACTION_QZONE_SHARE, "QQ空间分享成功");
                    } else if (actionType == GAShareType.ACTION_QQ_SHARE) {
                        marsShareSendMessage(SHARE_OK, GAShareType.ACTION_QQ_SHARE, "QQ分享成功");
                    }
                } else if (mCallbackType == LOGIN_CALLBACK) {
                    GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- LOGIN_CALLBACK");
                    Log.d(TAG, "onComplete: save Session ");
                    // Stores the raw login JSON under "qq_info" before reporting success, so the
                    // saved copy matches what the caller receives.
                    ZTSharedPrefs.putPair(IZTLibBase.getInstance().getActivity(), "qq_info", jsonResponse.toString());
                    sendSuccessMsg(jsonResponse.toString());
                }
            } catch (Exception e) {
                GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- onComplete exception " + e.getMessage());
            }
        }


        @Override
        public void onError(UiError e) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- onError type = " + actionType + ", msg = " + e.errorMessage + "|" + e);
            // Action types other than these three fall through without sending any message.
            switch (actionType) {
                // A login error uses the same -2 code that loginInner sends when no Tencent
                // instance exists.
                case GAShareType.ACTION_QQ_LOGIN:
                    sendErrorMsg(-2);
                    break;
                case GAShareType.ACTION_QQ_SHARE:
                    marsShareSendMessage(SHARE_ERROR, GAShareType.ACTION_QQ_SHARE, e.errorMessage);
                    break;
                case GAShareType.ACTION_QZONE_SHARE:
                    marsShareSendMessage(SHARE_ERROR, GAShareType.ACTION_QZONE_SHARE, e.errorMessage);
                    break;
            }
        }

        @Override
        public void onCancel() {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":iUiListener() -- onCancel type = " + actionType);
            switch (actionType) {
                case GAShareType.ACTION_QQ_LOGIN:
                    sendCancelMsg();
                    break;
                case GAShareType.ACTION_QQ_SHARE:
                    marsShareSendMessage(SHARE_CANCEL, GAShareType.ACTION_QQ_SHARE, "取消分享");
                    break;
                case GAShareType.ACTION_QZONE_SHARE:
                    marsShareSendMessage(SHARE_CANCEL, GAShareType.ACTION_QZONE_SHARE, "取消分享");
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Returns a bitmap only for a non-empty URL whose body fits below the buffer size; an empty
     * URL, an oversize body or an IOException gives null. The stream is closed on every path.
     */
    public Bitmap decodeUrl(String imageUrl) {
        GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":decodeUrl() -- decodeUrl");
        if (TextUtils.isEmpty(imageUrl)) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":decodeUrl() -- imageUrl null");
            return null;
        }
        InputStream is = null;
        try {
            is = new URL(imageUrl).openStream();
            // The image is read up to 50 * 1024 = 51200 bytes; at or above that size, null is
            // returned without decoding.
            byte[] bytes = new byte[50 * 1024];
            int size = 0;
            int n;
            // Testing size first stops a zero-length read once the buffer is full, since such a
            // read would return 0 and loop forever. For a 30000-byte image the loop reaches 30000,
            // read returns -1, and decoding uses 30000 bytes. An exactly 51200-byte image fills
            // the buffer without reaching end of stream, so it is rejected like a larger one.
            while (size < bytes.length && (n = is.read(bytes, size, bytes.length - size)) != -1) {
                size += n;
            }
            if (size >= bytes.length) {
                return null;
            }
            // decodeByteArray itself returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(bytes, 0, size);
        } catch (IOException e) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":decodeUrl exception " + e.getMessage());
        } finally {
            CloseUtils.closeIO(is);
        }
        return null;
    }

    /**
     * Returns the given file after writing the bitmap as JPEG at quality 100. It returns null when
     * the bitmap is null or recycled, or when opening or writing the file fails.
     */
    public static File saveBitmapToExternal(Bitmap bitmap, File file) {
        if (bitmap != null && !bitmap.isRecycled()) {
            FileOutputStream os = null;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The whole image is compressed into memory first, so the file is opened only once
            // encoding has finished.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            try {
                os = new FileOutputStream(file);
                bos.writeTo(os);
            } catch (FileNotFoundException e) {
                GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":saveBitmapToExternal FileNotFoundException " + e.getMessage());
                return null;
            } catch (IOException e) {
                GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":saveBitmapToExternal IOException " + e.getMessage());
                return null;
            } finally {
                // The finally block runs before either null return, and errors while closing are
                // only logged, so a close failure still returns the file.
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":saveBitmapToExternal finally IOException-1 " + e.getMessage());
                }
                try {
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                } catch (IOException e) {
                    GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":saveBitmapToExternal finally IOException-2 " + e.getMessage());
                }
            }
            return file;
        }
        return null;
    }


    @Override
    public int getPlatformId() {
        // A fixed identifier, returned the same way by every instance.
        return 3;
    }

    @Override
    public String getVersion() {
        return "v3.3.5_6140";
    }
}
