/*
 * Plays one audio URL inside a post, with a play/pause toggle, a draggable SeekBar and an
 * elapsed/total label. The first tap creates the MediaPlayer and prepares it asynchronously;
 * onPrepared then starts playback and posts progressTask, which reposts itself every second to
 * refresh the bar and label through showProgress. The prepared flag guards every call that needs a
 * ready player, and pause, stop and onCompletion remove progressTask so the ticking ends with
 * playback.
 */
package com.quanevik.zaizai.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.utils.AndroidUtils;

import java.io.IOException;

/**
 * Audio player for a post: play/pause button, SeekBar and "elapsed/total" time. The player is made
 * on the first play; pause() pauses, stop() releases it.
 */
public class MusicViewLinearLayout extends LinearLayout implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    private final String audioSrc;
    private MediaPlayer player;
    /**
     * True from onPrepared until stop(); showProgress and seeking touch the player only while it
     * is set.
     */
    private boolean prepared;
    private final ImageView play_image;
    private final SeekBar music_progress;
    private final TextView music_time;

    /** Shows the position once a second while playing. */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            showProgress();
            postDelayed(this, 1000);
        }
    };

    public MusicViewLinearLayout(Context context, String audioSrc) {
        super(context);
        this.audioSrc = audioSrc;
        LayoutInflater.from(context).inflate(R.layout.view_music, this);
        play_image = (ImageView) findViewById(R.id.music_play_image);
        music_progress = (SeekBar) findViewById(R.id.music_progress);
        music_time = (TextView) findViewById(R.id.music_time);
        play_image.setOnClickListener(this);
        music_progress.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // First tap builds the player; a tap that comes before preparation finishes falls through
        // all three branches and does nothing.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            try {
                player.setDataSource(audioSrc);
                player.prepareAsync();
            } catch (IOException e) {
                // stop() releases the half-built player and nulls it, so the next tap starts over
                // with a fresh MediaPlayer.
                stop();
                AndroidUtils.toastTip(getContext(), "音频无法播放");
            }
        } else if (player.isPlaying()) {
            pause();
        } else if (prepared) {
            // Resuming reuses onPrepared, which restarts the player from its paused position and
            // restarts the progress loop.
            onPrepared(player);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The bar's range is the track length in milliseconds, so progress values are playback
        // positions.
        music_progress.setMax(mp.getDuration());
        mp.start();
        play_image.setImageResource(R.drawable.play_btn_sel);
        // Removing before posting keeps a resume from running two copies of the loop.
        removeCallbacks(progressTask);
        post(progressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        removeCallbacks(progressTask);
        play_image.setImageResource(R.drawable.play_btn);
        // Rewinding and refreshing leaves the bar at 0 and the label at 00:00/total; the next tap
        // is then a resume through onPrepared, which replays from the start.
        mp.seekTo(0);
        showProgress();
    }

    public void pause() {
        removeCallbacks(progressTask);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        // The icon resets even when nothing was playing, so pause() is harmless on a view that
        // never played.
        play_image.setImageResource(R.drawable.play_btn);
    }

    public void stop() {
        removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            // With the field null again, the next tap creates a new player.
            player = null;
        }
        prepared = false;
        play_image.setImageResource(R.drawable.play_btn);
        music_progress.setProgress(0);
    }

    private void showProgress() {
        if (prepared) {
            int position = player.getCurrentPosition();
            music_progress.setProgress(position);
            music_time.setText(format(position) + "/" + format(player.getDuration()));
        }
    }

    /** mm:ss, e.g. 65000 ms gives 01:05. */
    private static String format(int ms) {
        // Minutes are not wrapped at 60, so 3600000 ms gives 60:00.
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (prepared) {
            // Seeks only when the finger lifts; onProgressChanged ignores drag steps, so the audio
            // does not jump while dragging.
            player.seekTo(seekBar.getProgress());
            showProgress();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
}
