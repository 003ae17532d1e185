/*
 * Drives Douyin login and media sharing for an activity and routes the results back through a
 * broadcast receiver. Each login or share call first drops any receiver left from the previous
 * call. It then registers a fresh DYBroadcastReceiver on the activity for the matching action,
 * builds an open API client and issues the authorize or share request. The receiver and the
 * activity it was registered on are kept as shared state, so the next call and onDestroy can
 * unregister it. The public entry points record the action and callback type in inherited fields
 * before delegating to the inner methods.
 */
package com.evvenia.gup.sharesdk.douyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.TikTokImageObject;
import com.bytedance.sdk.open.aweme.base.TikTokMediaContent;
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.ArrayList;

public class MPlatformDY extends MPlatform {

    private static final String CLASSTAG = MPlatformDY.class.getSimpleName();
    private static final String TAG = "GiantSDKDY";
    private static String NAME = MPlatformDY.class.getSimpleName();
    /**
     * Target app argument passed to TikTokOpenApiFactory.create on both the login and the share
     * path.
     */
    private static int targetAppId = 1;

    /**
     * Activity the current receiver is registered on, kept so that the same context can unregister
     * it later.
     */
    private Activity mActivity;
    private DYBroadcastReceiver broadcastReceiver;

    private TiktokOpenApi bdOpenApi;

    @Override
    public void doLogin(Activity activity, MShareSDKCallback mCallback) {
        Log.i(TAG, "doLogin: ");
        setMarsCallback(mCallback);

        actionType = GAShareType.ACTION_DOUYIN_LOGIN;
        mCallbackType = LOGIN_CALLBACK;
        loginInner(activity);
    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int shareType, MShareSDKCallback mCallback) {
        setMarsCallback(mCallback);

        // Set before shareInner runs, because shareImage and shareVideo read actionType when they
        // report an error.
        actionType = GAShareType.ACTION_DOUYIN_SHARE;
        mCallbackType = SHARE_CALLBACK;
        shareInner(activity, params, shareType);
    }

    @Override
    public void loginInner(Activity activity) {
        Log.i(TAG, CLASSTAG+":loginInner");
        try {
            // The old receiver must be removed before mActivity and broadcastReceiver are
            // overwritten. Otherwise the reference to it is lost while it stays registered.
            unregisterPreviousReceiver();
            mActivity = activity;
            broadcastReceiver = new DYBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(DYBroadcastReceiver.DYCALLBACK_ACTIONNAME);
            registerCallbackReceiver(filter);
        } catch (Throwable e) {
            // A registration failure is only logged. The authorize request still goes out, but its
            // result broadcast may have no receiver.
            Log.i(TAG, CLASSTAG+":loginInner broadcast register exception");
        }
        bdOpenApi = TikTokOpenApiFactory.create(activity, targetAppId);

        Authorization.Request request = new Authorization.Request();
        // The request asks only for the user_info scope, and the state value is a fixed string.
        request.scope = "user_info";
        request.state = "ww";
        bdOpenApi.authorize(request);
    }

    @Override
    public void shareInner(Activity activity, GAShareParams params, int shareType) {
        try {
            // Same receiver swap as in loginInner, but the filter is on the share action.
            unregisterPreviousReceiver();
            mActivity = activity;
            broadcastReceiver = new DYBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(DYBroadcastReceiver.DY_SHARE_ACTION);
            registerCallbackReceiver(filter);
        } catch (Throwable e) {
            Log.i(TAG, CLASSTAG+":shareInner broadcast register exception");
        }
        bdOpenApi = TikTokOpenApiFactory.create(activity, targetAppId);
        mCallbackType = SHARE_CALLBACK;
        // Only the image and video share types are handled; any other type sends no request and
        // reports nothing.
        if (GAShareType.GAShareTypeImage == shareType) {
            shareImage(activity, params);
        } else if (GAShareType.GAShareTypeVideo == shareType) {
            shareVideo(activity, params);
        }
    }

    private void unregisterPreviousReceiver() {
        // Both fields must be set, because the receiver is unregistered from the activity it was
        // registered on.
        if (broadcastReceiver != null && mActivity != null) {
            try {
                mActivity.unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, CLASSTAG+":previous receiver was not registered");
            }
        }
    }

    private void registerCallbackReceiver(IntentFilter filter) {
        // Only broadcasts from this app reach the receiver: from API 33 by the flag, below it by the
        // app's own signature permission, which only this app holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(broadcastReceiver, filter, mActivity.getPackageName() + ".permission.DY_CALLBACK", null);
        }
    }

    private void shareImage(Activity activity, GAShareParams params) {
        ArrayList<String> imagePath = new ArrayList<String>();
        String localPath = null;
        // The image is taken only from a local file that exists. A null or missing file leaves
        // localPath null, which leads to the error branch.
        if (null != params.getFile() && params.getFile().exists()) {
            localPath = params.getFile().getAbsolutePath();
        }
        GiantSDKLog.getInstance().i(TAG, CLASSTAG+":shareImage -- img local share -- " + localPath);
        if (!TextUtils.isEmpty(localPath)) {
            imagePath.add(localPath);

            Share.Request shareRequest = new Share.Request();

            TikTokImageObject imageObject = new TikTokImageObject();
            // The list holds a single path, so each request shares exactly one image.
            imageObject.mImagePaths = imagePath;

            TikTokMediaContent mediaContent = new TikTokMediaContent();
            mediaContent.mMediaObject = imageObject;
            shareRequest.mMediaContent = mediaContent;
            bdOpenApi.share(shareRequest);
        }else{
            GiantSDKLog.getInstance().i(TAG, CLASSTAG+":shareImage -- localPath is null");
            marsShareSendMessage(SHARE_ERROR, actionType, "localPath不能为空");
        }
    }

    private void shareVideo(Activity activity, GAShareParams params) {
        ArrayList<String> videoPath = new ArrayList<String>();
        // The video URL is used as-is as the media path. An empty or null URL reports SHARE_ERROR
        // and returns before any request is built.
        if(TextUtils.isEmpty(params.getVideoUrl())){
            GiantSDKLog.getInstance().i(TAG, CLASSTAG+":shareVideo -- videoUrl is null");
            marsShareSendMessage(SHARE_ERROR, actionType, "videoUrl不能为空");
            return;
        }
        videoPath.add(params.getVideoUrl());

        Share.Request shareRequest = new Share.Request();

        TikTokVideoObject videoObject = new TikTokVideoObject();
        videoObject.mVideoPaths = videoPath;

        TikTokMediaContent mediaContent = new TikTokMediaContent();
        mediaContent.mMediaObject = videoObject;
        shareRequest.mMediaContent = mediaContent;
        bdOpenApi.share(shareRequest);
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, CLASSTAG+": onDestroy");
        super.onDestroy();
        // Unregisters only when a receiver has been created. Clearing mActivity afterwards makes a
        // later unregisterPreviousReceiver skip its call.
        if (broadcastReceiver != null) {
            mActivity.unregisterReceiver(broadcastReceiver);
            mActivity = null;
        }
    }

    @Override
    public void logout() {

    }

    @Override
    public void userInner(Object action) {
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public int getPlatformId() {
        // Fixed numeric id reported for this platform.
        return 14;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

}
