/*
 * Sends share requests to Qzone by turning each kind of content into a Bundle for one of three
 * request builders, then passing it to mTencent together with the shared iUiListener. doShare
 * stores the callback and sets the static MPlatform.actionType and mCallbackType before handing
 * the params to shareInner. Text and image requests go through sharePublishSay, web page, audio
 * and app requests through shareImageText, and video through its own branch. A missing required
 * field is reported as SHARE_ERROR through marsShareSendMessage, and no SDK call is made. The
 * text, image and video bundles are built on a CPU worker thread, while the image-text bundle is
 * built on the calling thread.
 */
package com.evvenia.gup.sharesdk.qq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;

public class MPlatformQzone extends BaseQQPlatform {

    private static final String CLASSTAG = MPlatformQzone.class.getSimpleName();
    /**
     * NAME is public, static and not final, so getPlatformName returns whatever value it currently
     * holds.
     */
    public static String NAME = CLASSTAG;
    private static final String TAG="GiantSDKQQ";
    @Override
    public int getPlatformId() {
        return 4;
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    /**
     * Only stores the callback; no login request is sent from here.
     */
    @Override
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:doLogin()");
        this.setMarsCallback(callback);
    }

    @Override
    public void doShare(Activity activity, final GAShareParams params, int actionType, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:doShare()");
        this.setMarsCallback(callback);
        // actionType is static and shared through MPlatform, so it must be set before shareInner;
        // the error messages sent by the helpers below read it.
        MPlatform.actionType = GAShareType.ACTION_QZONE_SHARE;
        mCallbackType = SHARE_CALLBACK;
        shareInner(activity, params, actionType);
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    public void doShareToQzone(final Activity activity, Bundle params) {
        GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:doShareToQzone()");
        mTencent.shareToQzone(activity, params, iUiListener);
    }

    @Override
    public void shareText(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:shareText()");
        sharePublishSay(activity, params);
    }

    @Override
    public void shareImage(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:shareImage()");
        sharePublishSay(activity, params);
    }

    @Override
    public void shareWebPage(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:shareWebPage()");
        shareImageText(activity, params);
    }

    @Override
    public void shareAudio(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:shareAudio()");
        shareImageText(activity, params);
    }

    @Override
    public void shareVideo(final Activity activity, final GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:shareVideo()");
        // A null or empty videoUrl ends the share with SHARE_ERROR and never reaches
        // publishToQzone.
        if (TextUtils.isEmpty(params.getVideoUrl())) {
            GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:shareVideo -- videoUrl is null");
            marsShareSendMessage(SHARE_ERROR, MPlatform.actionType, "videoUrl不能为空");
        } else {
            GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:shareVideo()："+params.getVideoUrl());
            ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<String>() {

                @Override
                public String doInBackground() throws Throwable {
                    Bundle bundle = new Bundle();
                    // The summary comes from the text field, which is not checked here and may be
                    // empty.
                    bundle.putInt("req_type", 4);
                    bundle.putString("summary", params.getText());
                    bundle.putString("videoPath", params.getVideoUrl());
                    mTencent.publishToQzone(activity, bundle, iUiListener);
                    return null;
                }

                @Override
                public void onSuccess(String result) {
                    GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:shareVideo -- onSuccess");
                    cancel();
                }
            });
        }
    }

    @Override
    public void shareApp(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:shareApp()");
        shareImageText(activity, params);
    }

    private void sharePublishSay(final Activity activity, final GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:sharePublishSay()");
        // Text is required on this path even when the request is an image share.
        if (TextUtils.isEmpty(params.getText())) {
            GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:sharePublishSay -- text is null");
            marsShareSendMessage(SHARE_ERROR, MPlatform.actionType, "text不能为空");
        }else{
            ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<String>() {
                @Override
                public String doInBackground() throws Throwable {
                    Bundle bundle = new Bundle();
                    bundle.putInt("req_type", 3);
                    bundle.putString("summary", params.getText());
                    // Only three media types fill the list; any other type publishes the text with
                    // an empty image list.
                    ArrayList<String> list= new ArrayList<>();
                    if (params.getObjMediaType() == GAShareParams.MediaType.TYPE_IMG_LIST) {//本地多图
                        list.addAll(params.getImgList());
                    }else if(params.getObjMediaType()== GAShareParams.MediaType.TYPE_FILE){
                        list.add(params.getFile().getPath());
                    }else if (params.getObjMediaType() == GAShareParams.MediaType.TYPE_NET_IMGURL){
                        GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:sharePublishSay -- qqzone pic convert");
                        // A network image is not passed as a URL on this path: it is decoded and
                        // saved as a local PNG, and that file path is sent instead.
                        Bitmap bitmap = decodeUrl(params.getNetImgUrl());
                        //qzone的网图作为后缀转换成本地文件保存
                        File backFile = new File(activity.getExternalFilesDir("shareData"),"/convertQzone"+System.currentTimeMillis()+".png");
                        if (!backFile.getParentFile().exists()) {
                            // A failed mkdirs is only logged; the save below can then fail, and
                            // the share goes on without the image.
                            if (!backFile.getParentFile().mkdirs()){
                                Log.e(TAG,"android qqzone create dirs fail");
                            }
                        }
                        // If the bitmap is null or the save fails, nothing is added, so the text
                        // is published alone instead of reporting an error.
                        if (bitmap!=null&&ImageUtils.save(bitmap, backFile, Bitmap.CompressFormat.PNG)) {
                            list.add(backFile.getAbsolutePath());
                        }
                    }
                    bundle.putStringArrayList("imageUrl", list);
                    mTencent.publishToQzone(activity, bundle, iUiListener);
                    return null;
                }

                @Override
                public void onSuccess(String result) {
                    GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:sharePublishSay -- onSuccess");
                    cancel();
                }
            });
        }
    }

    private void shareImageText(Activity activity, GAShareParams params) {
        GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:shareImageText()");
        // Title and targetUrl are both required here, but the summary text may be empty.
        if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getTargetUrl())) {
            GiantSDKLog.getInstance().i(TAG,"MPlatformQzone:shareImageText -- Title or targetUrl is null");
            marsShareSendMessage(SHARE_ERROR, MPlatform.actionType, "targetUrl、title不能为空");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", params.getTitle());
            bundle.putString("targetUrl", params.getTargetUrl());
            bundle.putString("summary", params.getText());
            ArrayList<String> list= new ArrayList<>();
            // Unlike sharePublishSay, the network URL is passed as it is, and a file is added only
            // if it exists; an image list is ignored on this path.
            if (params.getObjMediaType() == GAShareParams.MediaType.TYPE_NET_IMGURL)
                list.add(params.getNetImgUrl());
            else if(params.getObjMediaType()== GAShareParams.MediaType.TYPE_FILE && FileUtils.isFileExists(params.getFile()))
                list.add(params.getFile().toString());
            bundle.putStringArrayList("imageUrl", list);
            // Runs on the caller's thread, with no worker task as in the other two paths.
            doShareToQzone(activity, bundle);
        }
    }
}
