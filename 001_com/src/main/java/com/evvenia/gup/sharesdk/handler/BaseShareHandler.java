package com.evvenia.gup.sharesdk.handler;

import android.app.Activity;

import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;

/**
 * 按分享内容类型分发的分享方法
 */
public interface BaseShareHandler {
    void shareText(Activity activity, GAShareParams params);

    void shareImage(Activity activity, GAShareParams params);

    void shareWebPage(Activity activity, GAShareParams params);

    void shareAudio(Activity activity, GAShareParams params);

    void shareVideo(Activity activity, GAShareParams params);

    void shareApp(Activity activity, GAShareParams params);
}
