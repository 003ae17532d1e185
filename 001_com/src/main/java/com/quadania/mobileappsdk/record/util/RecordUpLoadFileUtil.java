/*
 * Uploads a recorded video to Qiniu storage and then shares the returned link through a share
 * plugin that is loaded by reflection. uploadVideo reports progress as message 83. On completion
 * it either sends failure message 82, or saves the link under the file's name in shared
 * preferences and then calls shareVideo. The caller supplies the upload token, the object key and
 * the link to be shared.
 */
package com.quadania.mobileappsdk.record.util;

import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.File;

import org.json.JSONObject;

public class RecordUpLoadFileUtil {

    /**
     * Created on the first upload and reused by later ones.
     */
    private static UploadManager uploadManager;

    public static void shareVideo(final String title,final String shareType, final String videoUrl) {

        final GAShareParams params = new GAShareParams();

        params.setTitle(title);
        params.setText("");

        params.setVideoUrl(videoUrl);

        try {
            // The plugin class is looked up by name at run time; if it is absent or the call
            // throws, only a debug line is logged and nothing is shared.
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK")
                    .method("getInstance")
                    .method("doShare",IZTLibBase.getInstance().getActivity(), shareType,params,   Integer.valueOf(GAShareType.GAShareTypeVideo));
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no share plugin");
        }
    }


    public static void uploadVideo(final GAShareParams params, final int platName, String token, String key, final String responseBodyUrl) {

        try {

            // Each progress callback forwards the SDK's percent value in a message with type
            // uploadpercent and errcode 0.
            UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {

                    GiantSDKLog.getInstance().d("GiantSDKRecord", "RecordUpLoadFileUtil a 七牛上传progress:" + percent + "\n" + key);
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = 0;
                    msg.put("type", "uploadpercent");
                    JSONObject json = new JSONObject();
                    try {
                        json.put("percent", percent);
                        msg.put("msg", json);
                        IZTLibBase.getInstance().sendMessage(83, msg);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }, null);

            if (uploadManager == null) {
                uploadManager = new UploadManager();
            }

            // getVideoUrl holds the local file path here; it is the upload source and also gives
            // the file name used as the preferences key.
            uploadManager.put(params.getVideoUrl(), key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject jsonObject) {

                    GiantSDKLog.getInstance().d("GiantSDKRecord", "RecordUpLoadFileUtil a 七牛上传complete:" + key + ",\r\n " + info + ",\r\n " + jsonObject);

                    // A null or non-OK response sends the failure message with platName as its
                    // type and skips both saving and sharing.
                    if (info == null || !info.isOK()) {
                        sendShareErrorMessage(platName);
                        return;
                    }

                    //存下返回的分享url
                    try {
                        // Merges into any JSON already saved for this file name, keeping its other
                        // fields and replacing url; a failure here is ignored and sharing still
                        // runs.
                        String jsonStr = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), new File(params.getVideoUrl()).getName());
                        JSONObject json = new JSONObject();
                        if (!TextUtils.isEmpty(jsonStr)) {
                            json = new JSONObject(jsonStr);
                        }

                        json.put("url", responseBodyUrl);

                        ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), new File(params.getVideoUrl()).getName(), json.toString());
                    } catch (Throwable e) {

                    }



                    // platName is converted to the share type string that shareVideo passes on to
                    // the plugin.
                    shareVideo(params.getTitle(),GAShareType.getShareType(platName),responseBodyUrl);
                }
            }, uploadOptions);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Message 82 with errcode -2 tells listeners that the upload for the given platform type
     * failed.
     */
    public static void sendShareErrorMessage(int type){
        ZTMessage msg = new ZTMessage();
        msg.errcode = -2;
        msg.put("type", type);
        msg.put("msg", "上传分享失败");
        IZTLibBase.getInstance().sendMessage(82, msg);
    }
}
