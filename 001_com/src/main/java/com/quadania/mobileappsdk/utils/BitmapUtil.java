package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** Largest power of two that keeps the decoded image at least reqWidth x reqHeight. */
    private static int sampleSize(BitmapFactory.Options o, float reqWidth, float reqHeight) {
        int size = 1;
        while (o.outWidth / (size * 2) >= reqWidth && o.outHeight / (size * 2) >= reqHeight) {
            size *= 2;
        }
        return size;
    }

    /** The image at the content/file uri, subsampled towards reqWidth x reqHeight; null when unreadable. */
    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        InputStream is = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, o);
            CloseUtils.closeIO(is);
            o.inSampleSize = sampleSize(o, reqWidth, reqHeight);
            o.inJustDecodeBounds = false;
            is = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(is, null, o);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.closeIO(is);
        }
    }

    /** The image file, subsampled towards width x height; null when unreadable. */
    public static Bitmap decodeFile(String path, float width, float height) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = sampleSize(o, width, height);
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    /** Downloads and decodes the image; null on any failure. Network: call off the main thread. */
    public static Bitmap decodeUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            return BitmapFactory.decodeStream(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** JPEG bytes, quality lowered step by step until at most maxSize bytes (or quality 10). */
    public static byte[] bmpToByteArray(Bitmap bmp, int maxSize, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
