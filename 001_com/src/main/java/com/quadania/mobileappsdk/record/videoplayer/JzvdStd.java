package com.quadania.mobileappsdk.record.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The standard player: a back button, the title, and a start button that pauses and resumes.
 */
public class JzvdStd extends Jzvd implements View.OnClickListener {
    public ImageView backButton;
    public TextView titleTextView;
    public ImageView startButton;

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = findViewById(VideoPlayR.getIdIdentifier(context, VideoPlayR.Id.BACK));
        titleTextView = findViewById(VideoPlayR.getIdIdentifier(context, VideoPlayR.Id.TITLE));
        startButton = findViewById(VideoPlayR.getIdIdentifier(context, VideoPlayR.Id.START));
        startButton.setOnClickListener(this);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        titleTextView.setText(jzDataSource.title);
        fullscreenButton.setImageResource(VideoPlayR.getDrawableIdentifier(getContext(),
                screen == SCREEN_FULLSCREEN ? VideoPlayR.Drawable.JZ_SHRINK : VideoPlayR.Drawable.JZ_ENLARGE));
    }

    @Override
    public void startVideo() {
        super.startVideo();
        startButton.setImageResource(VideoPlayR.getDrawableIdentifier(getContext(), CURRENT_JZVD == this
                ? VideoPlayR.Drawable.JZ_CLICK_PAUSE_SELECTOR : VideoPlayR.Drawable.JZ_CLICK_PLAY_SELECTOR));
    }

    @Override
    public void onClick(View v) {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else if (CURRENT_JZVD == this) {
            videoView.start();
        } else {
            startVideo();
            return;
        }
        updateStartImage();
    }

    private void updateStartImage() {
        startButton.setImageResource(VideoPlayR.getDrawableIdentifier(getContext(), videoView.isPlaying()
                ? VideoPlayR.Drawable.JZ_CLICK_PAUSE_SELECTOR : VideoPlayR.Drawable.JZ_CLICK_PLAY_SELECTOR));
    }
}
