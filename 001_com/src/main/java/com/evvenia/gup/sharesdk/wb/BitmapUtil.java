package com.evvenia.gup.sharesdk.wb;

import android.graphics.Bitmap;

/**
 * 分享缩略图用的位图工具：解码与压缩同 com.quadania.mobileappsdk.utils.BitmapUtil
 */
public class BitmapUtil {

    public static Bitmap decodeUrl(String url) {
        return com.quadania.mobileappsdk.utils.BitmapUtil.decodeUrl(url);
    }

    public static Bitmap decodeFile(String path, float maxWidth, float maxHeight) {
        return com.quadania.mobileappsdk.utils.BitmapUtil.decodeFile(path, maxWidth, maxHeight);
    }

    /** 图片缩到 resWidth x resHeight 以内所需的缩小倍数 (不放大) */
    public static double getScale(int resWidth, int resHeight, int picWidth, int picHeight) {
        if (resWidth <= 0 || resHeight <= 0) {
            return 1;
        }
        double scale = Math.max((double) picWidth / resWidth, (double) picHeight / resHeight);
        return scale < 1 ? 1 : scale;
    }

    /** JPEG 压缩到不超过 maxSize 字节 */
    public static byte[] bmpToByteArray(Bitmap bmp, int maxSize, boolean needRecycle) {
        return com.quadania.mobileappsdk.utils.BitmapUtil.bmpToByteArray(bmp, maxSize, needRecycle);
    }
}
