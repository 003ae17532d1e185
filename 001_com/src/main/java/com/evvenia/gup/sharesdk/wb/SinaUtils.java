/*
 * Builds thumbnail bytes for Weibo web page shares from whichever image source the share params
 * name. buildThumbData decodes a bitmap from a network URL, a local file, a resource id or a
 * bitmap the caller supplies. It then scales the bitmap to a target size and compresses it through
 * BitmapUtil under a byte cap. Every failure yields an empty array instead of null, and
 * shareWebPage stores the result directly as thumbData.
 */
package com.evvenia.gup.sharesdk.wb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;

import java.io.File;

public class SinaUtils {

    private static final String TAG = "GiantSDKWB";
    private static final String CLASSTAG = "MPlatformWB";

    /**
     * 缩略图最大字节数
     */
    public static final int THUMB_MAX_SIZE = 30 * 1024;

    /**
     * 缩略图分辨率
     */
    private static final int THUMB_RESOLUTION_SIZE = 150;

    /**
     * Defaults: a 30 KB cap, a 150 by 150 target, and aspect-ratio scaling, because isLocalImg is
     * false.
     */
    public static byte[] buildThumbData(GAShareParams shareParams) {
        return buildThumbData(shareParams, THUMB_MAX_SIZE, THUMB_RESOLUTION_SIZE, THUMB_RESOLUTION_SIZE, false);
    }

    /**
     * When isLocalImg is true, resWidth and resHeight are used as given, so the thumbnail can be
     * stretched; when false, both are recomputed from the picture's own size.
     */
    public static byte[] buildThumbData(GAShareParams shareParams, int maxSize, int resWidth, int resHeight, boolean isLocalImg) {
        if (shareParams == null) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":buildThumbData -- build thumb: null image");
            return new byte[]{};
        }
        Bitmap bitmp = null;
        // needRecycle stays true for bitmaps decoded here, which this method owns; a bitmap
        // supplied by the caller (TYPE_BITMAP) is never recycled.
        boolean needRecycle = true;
        if (shareParams.getObjMediaType() == GAShareParams.MediaType.TYPE_NET_IMGURL) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":buildThumbData -- build thumb: from net: start");
            bitmp = BitmapUtil.decodeUrl(shareParams.getNetImgUrl());
        } else if (shareParams.getObjMediaType() == GAShareParams.MediaType.TYPE_FILE) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":buildThumbData -- build thumb: from local: start");
            // The local file is decoded with fixed 150 bounds, whatever resWidth and resHeight
            // are.
            bitmp = BitmapUtil.decodeFile(shareParams.getFile().getPath(), 150.0F, 150.0F);
        } else if (shareParams.getObjMediaType() == GAShareParams.MediaType.TYPE_RES_ID) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":buildThumbData -- build thumb: from res: start");
            bitmp = BitmapFactory.decodeResource(MShareSDK.getInstance().getContext().getResources(), shareParams.getResId());
        } else if (shareParams.getObjMediaType() == GAShareParams.MediaType.TYPE_BITMAP) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":buildThumbData -- build thumb: from bitmap: start");
            bitmp = shareParams.getBitmap();
            needRecycle = false;
        }

        // Media types not listed above leave bitmp null and end here with an empty array, as does
        // a caller bitmap that is already recycled.
        if (bitmp == null || bitmp.isRecycled()) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":buildThumbData -- build thumb: failed");
            return new byte[]{};
        }

        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":buildThumbData -- build thumb: success");
        if (!isLocalImg) {
            int picWidth = bitmp.getWidth();
            int picHeight = bitmp.getHeight();
            double scale = BitmapUtil.getScale(resWidth, resHeight, picWidth, picHeight);
            // Dividing both sides by the same scale keeps the aspect ratio; with a scale of 4, a
            // 600x400 picture becomes 150x100.
            resHeight = (int) (picHeight / scale);
            resWidth = (int) (picWidth / scale);
        }

        Bitmap thumb = Bitmap.createScaledBitmap(bitmp, resWidth, resHeight, true);
        // createScaledBitmap can return the source itself when no resize is needed, so the source
        // is recycled only when it is a different object.
        if (needRecycle && bitmp != thumb) {
            bitmp.recycle();
        }

        byte[] data = BitmapUtil.bmpToByteArray(thumb, maxSize, true);
        // A null from bmpToByteArray becomes an empty array, matching the other failure paths.
        if (data == null) {
            return new byte[]{};
        }
        return data;
    }

    private static int getFileSize(String path) {
        if (path == null || path.length() == 0) {
            return 0;
        }

        File file = new File(path);
        if (file.exists()) {
            return (int) file.length();
        }

        return 0;
    }
}
