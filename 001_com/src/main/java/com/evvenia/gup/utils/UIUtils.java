package com.evvenia.gup.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Loads background images at a reduced size.
 */
public class UIUtils {

    /**
     * Decodes the drawable resId, sampled down to about width x height. A drawable that is not an
     * image (a shape, for example) is drawn into a bitmap of its own size (480 when it has none), at most width x height.
     */
    public static Bitmap setViewBackground(Resources res, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sample = 1;
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        if (bitmap == null) {
            Drawable drawable = res.getDrawable(resId);
            int w = Math.max(1, Math.min(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 480, width));
            int h = Math.max(1, Math.min(drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 480, height));
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
