package com.quadania.mobileappsdk.record.videoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * A small video player view on Android's VideoView. Its layout (getLayoutId) must hold a
 * surface_container and a fullscreen button; only one player plays at a time (CURRENT_JZVD).
 */
public class Jzvd extends FrameLayout {
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;

    public static Jzvd CURRENT_JZVD;

    public ImageView fullscreenButton;
    public ViewGroup textureViewContainer;
    public VideoView videoView;
    public JZDataSource jzDataSource;
    public int screen = SCREEN_NORMAL;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, getLayoutId(), this);
        fullscreenButton = findViewById(VideoPlayR.getIdIdentifier(context, VideoPlayR.Id.FULL_SCREEN));
        textureViewContainer = findViewById(VideoPlayR.getIdIdentifier(context, VideoPlayR.Id.SURFACE_CONTAINER));
        videoView = new VideoView(context);
        textureViewContainer.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public int getLayoutId() {
        return VideoPlayR.getLayoutIdentifier(getContext(), VideoPlayR.Layout.JZ_LAYOUT_STANDARD);
    }

    public void setUp(JZDataSource jzDataSource, int screen) {
        this.jzDataSource = jzDataSource;
        this.screen = screen;
    }

    /** Plays the data source from the start; an empty url only shows the "no url" toast. */
    public void startVideo() {
        if (jzDataSource == null || TextUtils.isEmpty(jzDataSource.url)) {
            Toast.makeText(getContext(), VideoPlayR.getStringIdentifier(getContext(), VideoPlayR.StringKey.NO_URL), Toast.LENGTH_SHORT).show();
            return;
        }
        releaseAllVideos();
        CURRENT_JZVD = this;
        videoView.setVideoPath(jzDataSource.url);
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }

    /** Stops the playing video; true when there was one. */
    public static boolean backPress() {
        if (CURRENT_JZVD == null) {
            return false;
        }
        releaseAllVideos();
        return true;
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.release();
            CURRENT_JZVD = null;
        }
    }
}
