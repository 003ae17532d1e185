/*
 * Produces thumbnail frames of video files for ImageViews and keeps the decoded frames in one
 * process-wide LRU memory cache keyed by file path. On a cache hit, loadImage returns the cached
 * bitmap at once. On a miss, it starts an ImageLoaderTask: the background step grabs a frame with
 * MediaMetadataRetriever and caches it, and the main-thread step sets it on the view only if the
 * view's tag still equals the path. Callers set the ImageView tag to the path before calling
 * loadImage, and show a non-null return value themselves.
 */
package com.quadania.mobileappsdk.record.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.File;
import java.lang.ref.WeakReference;

public class AsyncImageLoader {

    private static volatile AsyncImageLoader mInstance;
    /**
     * 图片内存缓存LruCache
     */
    private LruCache<String, Bitmap> memCache;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static AsyncImageLoader getInstance() {
        if (mInstance == null) {
            synchronized (AsyncImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new AsyncImageLoader();
                }
            }
        }
        return mInstance;
    }

    private AsyncImageLoader() {
        initMemCache();
    }

    /**
     * 内存缓存 5 M
     */
    static final int MEM_CACHE_DEFAULT_SIZE = 5 * 1024;

    /**
     * 初始化内存缓存
     */
    private void initMemCache() {
        // Capacity is counted in kilobytes because sizeOf returns bytes / 1024, giving 5120 units.
        // A 320x240 ARGB_8888 frame (307,200 bytes) costs 300 units, so about 17 such frames fit
        // before the least recently used one is evicted.
        memCache = new LruCache<String, Bitmap>(MEM_CACHE_DEFAULT_SIZE) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * 从缓存中获取图片
     *
     * @param key
     * @return
     */
    public Bitmap getBitmapFromMem(String key) {
        return memCache.get(key);
    }

    /**
     * 放入缓存
     *
     * @param key
     * @param value
     */
    public void putBitmapToMem(String key, Bitmap value) {
        // An existing entry for the key is kept, not replaced, and null keys or values are not
        // stored.
        if (getBitmapFromMem(key) == null && key != null && value != null) {
            memCache.put(key, value);
        }
    }

    /**
     * 加载图片
     *
     * @param imageView
     * @param Url       图片的路径
     * @return
     */
    public Bitmap loadImage(ImageView imageView, String Url) {
        Bitmap bitmap = getBitmapFromMem(Url);
        if (bitmap != null) {

            GiantSDKLog.getInstance().d("AsyncImageLoader", "image exists in memory" + bitmap.getByteCount() + "---" + Url);
            // 如果在缓存中存在，则直接返回
            return bitmap;
        }
        GiantSDKLog.getInstance().d("AsyncImageLoader", "image no exists in memory");
        // A null or empty path starts no task, so the caller just gets null.
        if (!TextUtils.isEmpty(Url)) {
            new ImageLoaderTask(imageView).execute(new String[]{Url});
        }
        return null;
    }

    public class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * 使用弱引用来保存ImageView
         */
        private final WeakReference<ImageView> imageViewReference;

        /**
         * Set in doInBackground and read in onPostExecute to compare against the view's current
         * tag.
         */
        private String FilePath;


        public ImageLoaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap map = null;
            MediaMetadataRetriever media = null;
            try {
                media = new MediaMetadataRetriever();
                FilePath = params[0];

                // The no-argument getFrameAtTime lets the retriever pick a representative frame;
                // any failure is logged and leaves the result null.
                media.setDataSource(new File(FilePath).getAbsolutePath());
                map = media.getFrameAtTime();
                if (map != null) {
                    putBitmapToMem(FilePath, map);
                }
            } catch (Throwable e) {
                GiantSDKLog.getInstance().i("GiantSDKRecord", "ImageTask doInBackground: exception " + e.getMessage());
            } finally {
                if (media != null) {
                    try {
                        // Released in finally so the native retriever is freed even when
                        // setDataSource throws.
                        media.release();
                    } catch (Throwable ignored) {
                    }
                }
            }

            return map;
        }

        /**
         * 拿到返回的bitmap
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
                Log.d("AsyncImageLoader", "onPostExecute: isCancelled");
            }
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                // The tag check drops results for a view that has since been reused for another
                // path; the frame stays cached either way.
                if (imageView != null && imageView.getTag() != null && imageView.getTag().equals(FilePath)) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

}
