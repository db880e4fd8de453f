/*
 * Plays the path from the videoSrc extra in a bare VideoView with standard media controls,
 * starting at the time extra in milliseconds.
 */
package com.quanevik.zaizai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays videoSrc full screen (landscape, see the manifest) from time (ms), as the inline
 * VideoViewLinearLayout hands it over.
 */
public class FullVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        Bundle bundle = getIntent().getExtras();
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(bundle.getString("videoSrc"));
        // The seek is set before start so playback begins at the handed-over position instead of
        // at 0.
        videoView.seekTo(bundle.getInt("time"));
        videoView.start();
    }
}
