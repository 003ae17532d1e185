package com.evvenia.gup.sharesdk.wb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 分享缩略图用的位图工具
 */
public class BitmapUtil {

    public static Bitmap decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream is = null;
        try {
            is = new URL(url).openStream();
            return BitmapFactory.decodeStream(is);
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** 按不超过 maxWidth x maxHeight 的采样率解码本地图片 */
    public static Bitmap decodeFile(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, (int) Math.ceil(getScale((int) maxWidth, (int) maxHeight,
                options.outWidth, options.outHeight)));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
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
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        while (output.size() > maxSize && quality > 10) {
            quality -= 10;
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
