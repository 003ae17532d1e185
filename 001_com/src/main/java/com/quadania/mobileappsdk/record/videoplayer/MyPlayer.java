/*
 * Plays one video whose URL and title arrive as the Intent extras "URL" and "Title", loading its
 * layout and player view by name through VideoPlayR. The back and fullscreen buttons both route to
 * onBackPressed, which calls Jzvd.backPress before the default back handling finishes the
 * activity, and onPause releases all videos.
 */
package com.quadania.mobileappsdk.record.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MyPlayer extends Activity implements View.OnClickListener {
    public JzvdStd jzvdStd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(VideoPlayR.getLayoutIdentifier(this,VideoPlayR.Layout.PLAYER_ACTIVITY));

        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        String title = intent.getStringExtra("Title");
        jzvdStd = findViewById(VideoPlayR.getIdIdentifier(this,VideoPlayR.Id.JZ_VIDEO));
        jzvdStd.backButton.setOnClickListener(MyPlayer.this);
        jzvdStd.fullscreenButton.setOnClickListener(this);
        // screen mode 1
        jzvdStd.setUp(new JZDataSource(url,title), 1);
        jzvdStd.startVideo();
    }

    @Override
    public void onBackPressed() {
        Jzvd.backPress();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so v is never inspected.
        MyPlayer.this.onBackPressed();
    }
}
