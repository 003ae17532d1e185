package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * 监听系统截屏：媒体库新增的截屏图片交给监听者 (文件路径)
 */
public class ScreenShot {
    private static final String TAG = "GiantSDKShareUI";
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏"};
    private static final long MAX_AGE_SECONDS = 10;

    public interface CallbackListener {
        void onShot(String path);
    }

    private static final ScreenShot INSTANCE = new ScreenShot();
    private ContentResolver mResolver;
    private ContentObserver mObserver;
    private CallbackListener mListener;
    private String mLastPath;

    public static ScreenShot getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity, CallbackListener listener) {
        unregister();
        mListener = listener;
        mResolver = activity.getApplicationContext().getContentResolver();
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                check();
            }
        };
        mResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
    }

    public void unregister() {
        if (mResolver != null && mObserver != null) {
            mResolver.unregisterContentObserver(mObserver);
        }
        mObserver = null;
        mResolver = null;
        mListener = null;
    }

    private void check() {
        Cursor cursor = null;
        try {
            cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            if (path == null || path.equals(mLastPath)
                    || System.currentTimeMillis() / 1000 - added > MAX_AGE_SECONDS) {
                return;
            }
            String lower = path.toLowerCase();
            for (String key : KEYWORDS) {
                if (lower.contains(key)) {
                    mLastPath = path;
                    if (mListener != null) {
                        mListener.onShot(path);
                    }
                    return;
                }
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, "ScreenShot:check exception " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
