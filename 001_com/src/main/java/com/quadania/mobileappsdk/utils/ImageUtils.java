package com.quadania.mobileappsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {
    private static final long COMPRESS_MAX = 1024 * 1024;

    private ImageUtils() {
    }

    public static Bitmap getBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** The image subsampled towards maxWidth x maxHeight. */
    public static Bitmap getBitmap(File file, int maxWidth, int maxHeight) {
        return file == null ? null : BitmapUtil.decodeFile(file.getAbsolutePath(), maxWidth, maxHeight);
    }

    public static Bitmap bytes2Bitmap(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap scale(Bitmap src, int newWidth, int newHeight) {
        return src == null ? null : Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format) {
        return save(src, file, format, false);
    }

    /** Writes the bitmap (quality 100) over the file; recycle frees the bitmap afterwards. */
    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || src.isRecycled() || file == null || !FileUtils.createOrExistsFile(file.getAbsolutePath())) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            boolean ok = src.compress(format, 100, os);
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIO(os);
        }
    }

    public static Bitmap compressByQuality(Bitmap src, long maxByteSize) {
        return compressByQuality(src, maxByteSize, false);
    }

    /** The bitmap re-decoded from the best JPEG quality whose bytes fit maxByteSize (quality 0 if none). */
    public static Bitmap compressByQuality(Bitmap src, long maxByteSize, boolean recycle) {
        byte[] bytes = jpegWithin(src, maxByteSize);
        if (recycle && !src.isRecycled()) {
            src.recycle();
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] jpegWithin(Bitmap src, long maxByteSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (out.size() <= maxByteSize) {
            return out.toByteArray();
        }
        int low = 0, high = 100;
        byte[] best = null;
        while (low <= high) { // binary search on quality
            int mid = (low + high) / 2;
            out.reset();
            src.compress(Bitmap.CompressFormat.JPEG, mid, out);
            if (out.size() <= maxByteSize) {
                best = out.toByteArray();
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        if (best == null) {
            out.reset();
            src.compress(Bitmap.CompressFormat.JPEG, 0, out);
            best = out.toByteArray();
        }
        return best;
    }

    /** Re-encodes the image file in place as JPEG of at most 1 MB. */
    public static void compressBitmap(String filePath) {
        Bitmap src = BitmapFactory.decodeFile(filePath);
        if (src == null) {
            return;
        }
        byte[] bytes = jpegWithin(src, COMPRESS_MAX);
        src.recycle();
        OutputStream os = null;
        try {
            os = new FileOutputStream(filePath, false);
            os.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(os);
        }
    }

    /** Gaussian blur through RenderScript; radius is clamped to (0, 25]. */
    public static Bitmap renderScriptBlur(Bitmap src, float radius, boolean recycle) {
        RenderScript rs = null;
        Bitmap ret = recycle ? src : src.copy(src.getConfig() == null ? Bitmap.Config.ARGB_8888 : src.getConfig(), true);
        try {
            rs = RenderScript.create(Utils.getApp());
            Allocation input = Allocation.createFromBitmap(rs, ret, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            blur.setRadius(Math.max(0.1f, Math.min(25f, radius)));
            blur.forEach(output);
            output.copyTo(ret);
            return ret;
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }
}
