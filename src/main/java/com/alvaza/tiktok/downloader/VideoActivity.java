/*
 * Builds its screen in code rather than from a layout: a single VideoView fills the activity, gets
 * a MediaController for playback controls, and starts playing as soon as onCreate runs.
 */
package com.alvaza.tiktok.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the downloaded video whose path the intent's "mPath" names.
 */
public class VideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("mPath"));
        videoView.start();
    }
}
