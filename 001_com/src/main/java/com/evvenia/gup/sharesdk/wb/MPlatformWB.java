/*
 * Connects a shared login and share flow to the Weibo SDK. doLogin and doShare record the
 * requested action in actionType, create and register one IWBAPI client, then hand off to
 * loginInner or shareInner. shareInner picks a message builder by share type on a background CPU
 * thread. Each builder checks its required fields, fills a WeiboMultiMessage and passes it to
 * allInOneShare, which may attach a super-group object before the client shares. Share results
 * arrive later through handleResult, which must be fed the activity result and routes it by the
 * actionType left by the latest doLogin or doShare; results go back through the base class's
 * message methods.
 */
package com.evvenia.gup.sharesdk.wb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.CloseUtils;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One IWBAPI client is kept per instance and reused by logins and shares; the inherited actionType
 * and mCallbackType describe only the most recently requested action.
 */
public class MPlatformWB extends MPlatform implements BaseShareHandler {
    private static final String TAG = "GiantSDKWB";
    private static final String CLASSTAG = "MPlatformWB";

    /**
     * Redirect address given to every AuthInfo built here, for login and share registration alike.
     */
    public static final String DEFAULT_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    /**
     * Comma-separated permission list requested with every AuthInfo, for both login and share
     * registration.
     */
    public static final String DEFAULT_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    /**
     * Keys looked up in the share params' extra map by allInOneShare; the other two keys only take
     * effect when the value under SGNAME is non-empty.
     */
    public static final String SGNAME = "sgName";

    public static final String SECNAME = "secName";

    public static final String SGEXTPARAM = "sgExtParam";

    /**
     * Returned by getPlatformName; getSimpleName makes it "MPlatformWB".
     */
    public static String NAME = MPlatformWB.class.getSimpleName();

    /**
     * Assigned as soon as createWBAPI returns, before registration finishes, and reset to null
     * only in onInitFailure. A second call made while registration is still pending therefore
     * takes the direct path to loginInner or shareInner on the same client.
     */
    private IWBAPI mWBAPI;

    /**
     * 用户 登录
     */
    @Override
    public void doLogin(final Activity activity, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin()");
        setMarsCallback(callback);

        // The action type and callback are stored before registration so that loginInner's
        // listener and handleResult both see them; handleResult treats results as a login's until
        // a later doShare overwrites actionType.
        actionType = GAShareType.ACTION_WB_LOGIN;
        mCallbackType = LOGIN_CALLBACK;
        try {
            // The client is created and registered only once, by whichever of doLogin or doShare
            // runs first; a failed registration is retried on the next call. That call's app id
            // key ("MAppID" or "MAppID_Share") stays in effect for every later login and share.
            if (this.mWBAPI == null) {
                final String appId = getMarsPlatform("MAppID");
                final AuthInfo authInfo = new AuthInfo(activity, appId, DEFAULT_REDIRECT_URL, DEFAULT_SCOPE);
                mWBAPI = WBAPIFactory.createWBAPI(activity.getApplicationContext());
                // Registration is asynchronous, so loginInner runs from onInitSuccess rather than
                // right after this call returns.
                mWBAPI.registerApp(activity, authInfo, new SdkListener() {
                    @Override
                    public void onInitSuccess() {
                        loginInner(activity);
                        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":onInitSuccess()");
                    }

                    @Override
                    public void onInitFailure(Exception e) {
                        mWBAPI = null;
                        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":onInitFailure()" + e.getMessage());
                    }
                });
            } else {
                loginInner(activity);
            }
        } catch (Exception ex) {
            // Exceptions from building AuthInfo or registering are only logged; in that case
            // nothing is sent to the callback.
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin exception " + ex.getMessage());
        }
    }

    /**
     * 分享
     */
    @Override
    public void doShare(final Activity activity, final GAShareParams shareParams, final int type, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShare()");
        setMarsCallback(callback);

        // As in doLogin, the share action type must be in place before the client can report back
        // through handleResult.
        actionType = GAShareType.ACTION_WB_SHARE;
        mCallbackType = SHARE_CALLBACK;
        try {
            if (this.mWBAPI == null) {
                // Registration started by a share reads the "MAppID_Share" key instead of
                // "MAppID".
                final String appId = getMarsPlatform("MAppID_Share");
                final AuthInfo authInfo = new AuthInfo(activity, appId, DEFAULT_REDIRECT_URL, DEFAULT_SCOPE);
                mWBAPI = WBAPIFactory.createWBAPI(activity.getApplicationContext());
                // shareInner starts only after the SDK confirms registration.
                mWBAPI.registerApp(activity, authInfo, new SdkListener() {
                    @Override
                    public void onInitSuccess() {
                        shareInner(activity, shareParams, type);
                        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":onInitSuccess()");
                    }

                    @Override
                    public void onInitFailure(Exception e) {
                        mWBAPI = null;
                        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":onInitFailure()" + e.getMessage());
                    }
                });
            } else {
                shareInner(activity, shareParams, type);
            }
        } catch (Exception ex) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShare exception " + ex.getMessage());
        }
    }

    /**
     * 处理 回调
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":handleResult()");
        try {
            // Routing depends on the actionType from the most recent doLogin or doShare, not on
            // requestCode, so a result that arrives after another action has started is read as
            // that action's kind.
            if (actionType == GAShareType.ACTION_WB_SHARE) {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":handleResult -- ACTION_WB_SHARE");
                // With no client, the result is dropped without any message.
                if (mWBAPI != null) {
                    // The share outcome is read from the returned intent and mapped to SHARE_OK,
                    // SHARE_ERROR (carrying the SDK's code and message) or SHARE_CANCEL.
                    mWBAPI.doResultIntent(data, new WbShareCallback() {
                        @Override
                        public void onComplete() {
                            marsShareSendMessage(SHARE_OK, GAShareType.ACTION_WB_SHARE, "微博分享成功");
                        }

                        @Override
                        public void onError(UiError uiError) {
                            marsShareSendMessage(SHARE_ERROR, GAShareType.ACTION_WB_SHARE, "微博分享失败" + uiError.errorCode + "..." + uiError.errorMessage);
                        }

                        @Override
                        public void onCancel() {
                            marsShareSendMessage(SHARE_CANCEL, GAShareType.ACTION_WB_SHARE, "微博分享取消");
                        }
                    });
                }
            } else if (actionType == GAShareType.ACTION_WB_LOGIN) {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":handleResult -- ACTION_WB_LOGIN");
                if (mWBAPI != null) {
                    // The raw activity result is passed to the SDK, whose outcome reaches the
                    // WbAuthListener set up in loginInner rather than this method.
                    mWBAPI.authorizeCallback(IZTLibBase.getInstance().getActivity(), requestCode, resultCode, data);
                }
            }
        } catch (Exception ex) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":handleResult exception " + ex.getMessage());
        }

    }

    /**
     * 用户 退出
     */
    @Override
    public void logout() {

    }

    /**
     * 登录
     */
    @Override
    public void loginInner(final Activity activity) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loginInner()");
        // Needs a registered mWBAPI; doLogin calls this only from onInitSuccess or when a client
        // already exists.
        mWBAPI.authorize(activity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken oauth2AccessToken) {
                try {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loginInner -- onSuccess");
                    // The token fields are packed as JSON under the keys openid, token and
                    // refresh_token and handed to sendSuccessMsg as one string.
                    JSONObject data = new JSONObject();
                    data.put("openid", oauth2AccessToken.getUid());
                    data.put("token", oauth2AccessToken.getAccessToken());
                    data.put("refresh_token", oauth2AccessToken.getRefreshToken());

                    sendSuccessMsg(data.toString());
                } catch (Exception ex) {
                    // If building the JSON fails, the error is only logged and no success message
                    // is sent.
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loginInner exception " + ex.getMessage());
                }
            }

            @Override
            public void onError(UiError uiError) {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loginInner -- onFailure " + uiError.errorCode + "..." + uiError.errorMessage + "..." + uiError.errorDetail);
                // Every SDK login error maps to the single code -2; the SDK's code, message and
                // detail appear only in the log.
                sendErrorMsg(-2);
            }

            @Override
            public void onCancel() {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loginInner -- cancel");
                sendCancelMsg();
            }
        });
    }

    /**
     * 分享
     */
    @Override
    public void shareInner(final Activity activity, final GAShareParams shareParams, final int type) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareInner()");
        // The chosen builder runs on a CPU pool thread, so the network read in decodeUrl, reached
        // from shareImage, stays off the calling thread. Builders report their own validation
        // errors and return early.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                if (type == GAShareType.GAShareTypeText) {
                    shareText(activity, shareParams);
                } else if (type == GAShareType.GAShareTypeImage) {
                    shareImage(activity, shareParams);
                } else if (type == GAShareType.GAShareTypeWebPage) {
                    shareWebPage(activity, shareParams);
                } else if (type == GAShareType.GAShareTypeVideo) {
                    shareVideo(activity, shareParams);
                } else {
                    // Only text, image, web page and video types have builders; any other type
                    // value ends with SHARE_ERROR.
                    marsShareSendMessage(SHARE_ERROR, actionType, "渠道不支持此类型分享");
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareInner -- no support share this type");
                }

                return null;
            }

            @Override
            public void onSuccess(Void data) {
                cancel();
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareInner -- success");
            }
        });
    }

    /**
     * 渠道 名
     */
    @Override
    public String getPlatformName() {
        return NAME;
    }

    /**
     * 渠道标识
     */
    @Override
    public int getPlatformId() {
        return 5;
    }

    /**
     * 版本号
     */
    @Override
    public String getVersion() {
        return "11.12.0";
    }

    /**
     * 渠道 实例
     */
    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public void shareText(Activity activity, GAShareParams gaShareParams) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareText()");
        // Text, image and web page shares all require both a title and a target URL; the body text
        // is not checked and may be empty.
        if (TextUtils.isEmpty(gaShareParams.getTitle()) || TextUtils.isEmpty(gaShareParams.getTargetUrl())) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareText -- Title or targetUrl is null");
            marsShareSendMessage(SHARE_ERROR, actionType, "targetUrl、title不能为空");
            return;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = gaShareParams.getText();
        textObject.title = gaShareParams.getTitle();
        textObject.actionUrl = gaShareParams.getTargetUrl();
        weiboMessage.textObject = textObject;

        allInOneShare(activity, weiboMessage, gaShareParams);
    }

    @Override
    public void shareImage(Activity activity, GAShareParams gaShareParams) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareImage()");
        if (TextUtils.isEmpty(gaShareParams.getTitle()) || TextUtils.isEmpty(gaShareParams.getTargetUrl())) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareText -- Title or targetUrl is null");
            marsShareSendMessage(SHARE_ERROR, actionType, "targetUrl、title不能为空");
            return;
        }

        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 文本内容
        TextObject textObject = new TextObject();
        textObject.text = gaShareParams.getText();
        textObject.title = gaShareParams.getTitle();
        textObject.actionUrl = gaShareParams.getTargetUrl();
        weiboMessage.textObject = textObject;

        // 多图
        if (gaShareParams.getObjMediaType() == GAShareParams.MediaType.TYPE_IMG_LIST) {
            try {
                MultiImageObject imageObject = new MultiImageObject();

                ArrayList<Uri> uriList = new ArrayList<>();
                // Android N 及以上：复制到应用目录后通过 FileProvider 提供 Uri
                if (checkAndroidNotBelowN(activity)) {
                    for (String imagePath : gaShareParams.getImgList()) {
                        // The name is stamped with the current millisecond and a random id, so each
                        // copy gets its own file. onReplace returning false keeps any file that
                        // already has that name.
                        File file = new File(activity.getExternalFilesDir("shareData"), "/convertSina" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + ".png");
                        // The shareData directory is created on first use; a failed mkdirs is only
                        // logged, and the loop carries on with the copy.
                        if (!file.getParentFile().exists()) {
                            boolean parenDirs = file.getParentFile().mkdirs();
                            if (!parenDirs) {
                                Log.e(TAG, "android q create dirs fail");
                            }
                        }

                        FileUtils.copyFile(new File(imagePath), file, new FileUtils.OnReplaceListener() {
                            @Override
                            public boolean onReplace() {
                                return false;
                            }
                        });
                        // Returns null when the copy did not produce the file, and that null is
                        // left out of the list.
                        Uri tempUri = getFileUri(activity, file);
                        // Example: with three paths and one failed copy, imageList ends with two
                        // Uris and the share still goes ahead.
                        if (tempUri != null) {
                            uriList.add(tempUri);
                        }
                    }
                } else {
                    for (String imagePath : gaShareParams.getImgList()) {
                        uriList.add(Uri.fromFile(new File(imagePath)));
                    }
                }

                imageObject.imageList = uriList;
                weiboMessage.multiImageObject = imageObject;
                allInOneShare(activity, weiboMessage, gaShareParams);

            } catch (Exception ex) {
                // A FileProvider failure lands here and is reported as SHARE_ERROR; getUriForFile
                // throws IllegalArgumentException, for example, for a file outside the provider's
                // configured paths.
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareImage exception " + ex.getMessage());
                marsShareSendMessage(SHARE_ERROR, actionType, "微博分享失败");
            }
        } else {
            // Single image: media types other than TYPE_FILE and TYPE_NET_IMGURL leave the
            // ImageObject without data, and the message is still sent.
            ImageObject imageObject = new ImageObject();
            if (gaShareParams.getObjMediaType() == GAShareParams.MediaType.TYPE_FILE) {
                imageObject.setImageData(ImageUtils.getBitmap(gaShareParams.getFile(), 1920, 1080));
            } else if (gaShareParams.getObjMediaType() == GAShareParams.MediaType.TYPE_NET_IMGURL) {
                Bitmap b = decodeUrl(gaShareParams.getNetImgUrl());
                // decodeUrl returns null for an empty URL, a read error or an image body of 50 KB
                // or more; the share then proceeds with an empty image object.
                if (b != null) {
                    imageObject.setImageData(b);
                }
            }
            weiboMessage.imageObject = imageObject;
            allInOneShare(activity, weiboMessage, gaShareParams);
        }
    }

    @Override
    public void shareApp(Activity activity, GAShareParams gaShareParams) {

    }

    @Override
    public void shareWebPage(Activity activity, GAShareParams gaShareParams) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareWebPage()");
        if (TextUtils.isEmpty(gaShareParams.getTitle()) || TextUtils.isEmpty(gaShareParams.getTargetUrl())) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareText -- Title or targetUrl is null");
            marsShareSendMessage(SHARE_ERROR, actionType, "targetUrl、title不能为空");
            return;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        WebpageObject webpageObject = new WebpageObject();
        // Each web page share gets a fresh random identify value.
        webpageObject.identify = UUID.randomUUID().toString();
        webpageObject.title = gaShareParams.getTitle();
        webpageObject.description = gaShareParams.getText();
        webpageObject.actionUrl = gaShareParams.getTargetUrl();
        // The thumbnail comes from the same media fields as the main image; buildThumbData returns
        // an empty array, never null, when it cannot make one.
        webpageObject.thumbData = SinaUtils.buildThumbData(gaShareParams);

        TextObject textObject = new TextObject();
        // The visible post text is the title, while getText goes into the page description.
        textObject.text = gaShareParams.getTitle();

        weiboMessage.textObject = textObject;
        weiboMessage.mediaObject = webpageObject;
        allInOneShare(activity, weiboMessage, gaShareParams);
    }

    /**
     * 微博不支持分享音频
     *
     * @param activity
     * @param gaShareParams
     */
    @Override
    public void shareAudio(Activity activity, GAShareParams gaShareParams) {

    }

    @Override
    public void shareVideo(Activity activity, GAShareParams gaShareParams) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareVideo()");
        // A video share needs only videoUrl; title and text may be empty and no target URL is
        // checked.
        if (TextUtils.isEmpty(gaShareParams.getVideoUrl())) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareVideo -- videoUrl is null");
            marsShareSendMessage(SHARE_ERROR, actionType, "videoUrl不能为空");
            return;
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        VideoSourceObject videoSourceObject = new VideoSourceObject();
        // videoUrl must be a local file path, because it is wrapped with Uri.fromFile rather than
        // parsed as a URL.
        videoSourceObject.videoPath = Uri.fromFile(new File(gaShareParams.getVideoUrl()));

        TextObject textObject = new TextObject();
        textObject.text = gaShareParams.getText();
        textObject.title = gaShareParams.getTitle();

        weiboMessage.videoSourceObject = videoSourceObject;
        weiboMessage.textObject = textObject;

        allInOneShare(activity, weiboMessage, gaShareParams);
    }

    @Override
    public void userInner(Object o) {

    }

    /**
     * 分享
     *
     * @param activity
     * @param weiboMessage
     * @param gaShareParams
     */
    private void allInOneShare(Activity activity, WeiboMultiMessage weiboMessage, GAShareParams gaShareParams) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":allInOneShare()");
        String sgName = "";
        String secName = "";
        String sgExtParam = "";
        try {
            // A missing map or a missing key gives an empty string; present values are turned into
            // strings with toString.
            if (gaShareParams.getExtraMap() == null) {
                secName = sgName = sgExtParam = "";
            } else {
                sgName = (gaShareParams.getExtraMap().get(SGNAME) != null) ? gaShareParams.getExtraMap().get(SGNAME).toString() : "";
                secName = (gaShareParams.getExtraMap().get(SECNAME) != null) ? gaShareParams.getExtraMap().get(SECNAME).toString() : "";
                sgExtParam = (gaShareParams.getExtraMap().get(SGEXTPARAM) != null) ? gaShareParams.getExtraMap().get(SGEXTPARAM).toString() : "";
            }
        } catch (Throwable t) {
            // If a lookup throws, values already read are kept and the remaining ones stay empty.
            t.printStackTrace();
        }
        // A super-group object is attached only when sgName is non-empty; for example, extras
        // holding only secName share with no super group at all.
        if (!TextUtils.isEmpty(sgName)) {
            SuperGroupObject superGroupObject = new SuperGroupObject();
            superGroupObject.sgName = sgName;
            superGroupObject.secName = secName;
            superGroupObject.sgExtParam = sgExtParam;
            weiboMessage.superGroupObject = superGroupObject;
        }

        // Requires a non-null mWBAPI, which holds when this is reached through doShare and
        // shareInner.
        mWBAPI.shareMessage(activity, weiboMessage, false);
    }

    /**
     * Fetches the image on the calling thread and decodes it only when the whole body is under 50
     * KB; every failure returns null.
     */
    public Bitmap decodeUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":decodeUrl -- imageUrl null");
            return null;
        }
        InputStream inputStream = null;
        try {
            URL url = new URL(imageUrl);
            inputStream = url.openStream();
            // 仅解码小于50k的图片
            byte[] bytes = readLimited(inputStream, 1024 * 50);
            // readLimited gives null once the limit is reached, for example for a 60 KB image, and
            // the method then falls through to return null.
            if (bytes != null) {
                // decodeByteArray itself returns null when the bytes are not in a format it can
                // decode.
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":decodeUrl exception " + e.getMessage());
        } finally {
            // The stream is closed on every path, including the early return of null from
            // readLimited.
            CloseUtils.closeIO(inputStream);
        }

        return null;

    }

    /**
     * Reads in 4096-byte chunks and gives up as soon as the running total reaches limit, so a body
     * of exactly limit bytes is rejected too. With limit 51200, twelve full chunks give 49152, the
     * final 2048 bytes bring the total to 51200, and null is returned. Only streams that end below
     * the limit are returned whole.
     */
    private static byte[] readLimited(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            if (out.size() >= limit) {
                return null;
            }
        }
        return out.toByteArray();
    }

    /**
     * 检查Android版本是否为N及以上
     *
     * @param context Context
     * @return true 为N及以上版本
     */
    public boolean checkAndroidNotBelowN(Context context) {
        // N is API level 24; from there on, shareImage copies the images and shares content Uris
        // instead of file Uris.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 通过 FileProvider 获取文件对应的Uri
     *
     * @param context Context
     * @param file    文件
     * @return 文件不存在时返回 null
     */
    public Uri getFileUri(Context context, File file) {
        // The authority is the app's package name plus ".giantfileProvider", which must match a
        // provider the app declares; getUriForFile throws if it does not, or if the file lies
        // outside that provider's paths.
        if (file != null && file.exists()) {
            return FileProvider.getUriForFile(context, context.getPackageName()
                    + ".giantfileProvider", file);
        }
        return null;
    }
}
