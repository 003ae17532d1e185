/*
 * Sends screenshot feedback and an exception query to the SDK API host, and prepares a local
 * screenshot folder. feedback shrinks an oversized image in place, then posts it as a multipart
 * form with user, channel and device fields; getDevicesShotFileDir issues a GET; both return
 * through the caller's asynchronous callback.
 */
package com.evvenia.gup.sharesdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ImageUtils;

import java.io.File;

/**
 * 截屏分享网络访问辅助类
 * 
 *
 */
public final class NetHelper {
	/** 截屏图片添加大小限制 */
    private static final long IMAGE_MAX = 1024 * 1024;
    
    /**
     * Subfolder name that getSaveDirectory appends to the external cache path.
     */
    public static final String FEEDBACKDIR="shotdir";

    /**
     * 提交截屏反馈
     *
     * @param content      反馈内容
     * @param file         截屏文件
     * @param feedbackType 反馈类型
     * @param ztCallBack   请求回调
     */
    public static void feedback(String content, File file, String feedbackType, ZTDefaultAsynCallback ztCallBack) {
        // Files over 1,048,576 bytes are decoded, recompressed with IMAGE_MAX as the size target
        // and saved as JPEG over the same file, so the upload sends the reduced copy.
        if (file.length() > IMAGE_MAX) {
            ImageUtils.save(ImageUtils.compressByQuality(ImageUtils.getBitmap(file), IMAGE_MAX, true),
                    file,
                    Bitmap.CompressFormat.JPEG,
                    true);
        }

        // game_id becomes an empty string only when missing, while openid is also emptied when
        // accid is empty.
        ZTHttpService.postForm()
                .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/feedback")
                .addParams("game_id", IZTLibBase.getUserInfo().get("game_id") == null ? "" : IZTLibBase.getUserInfo().get("game_id"))
                .addParams("channel_id", IZTLibBase.getInstance().getPlatform() + "")
                .addParams("feedback_type", feedbackType)
                .addParams("content", content)
                .addParams("openid", TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid")) ? "" : IZTLibBase.getUserInfo().get("accid"))
                .addParams("imei", ZTDeviceInfo.getInstance().getDeviceId())
                .addFile("file", file)
                .enqueue(ztCallBack);
    }

    public static String getSaveDirectory(Context context) {
        try {
            // getExternalCacheDir can return null when external storage is unavailable; the
            // resulting exception is caught below, so callers get null instead of a crash.
            String dir = context.getExternalCacheDir().getPath() + "/"+FEEDBACKDIR;
            File file = new File(dir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return null;
                }
            }
            return dir;
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d("FeedBackDialog", "RecordService -- getSaveDirectory: exception " + e.getMessage());
        }
        return null;
    }

    public static void getDevicesShotFileDir(String exceptionsType, String platform, ZTDefaultAsynCallback ztCallBack) {
        ZTHttpService.get()
                .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/exception")
                .addParams("exceptions_type", exceptionsType)
                .addParams("platform", platform)
                .enqueue(ztCallBack);
    }
}
