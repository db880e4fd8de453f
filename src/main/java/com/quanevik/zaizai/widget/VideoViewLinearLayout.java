/*
 * Wraps a VideoView with a play/pause button, a fullscreen button, elapsed and total time labels
 * and a seek bar, inflated from a layout resource and sized to the width and height given to the
 * four-argument constructor. Two background threads poll the player every 300 ms. One posts the
 * position and percent to a handler that updates the time label and seek bar; the other posts the
 * buffer percentage to a second handler for the secondary progress until it reaches 100. Playback
 * state is shared through progress_time (a pending seek target in ms, -1 when none), the volatile
 * is_changing flag set during a drag, and the videoThread reference, which the pause, stop,
 * completion and fullscreen paths each interrupt and clear.
 */
package com.quanevik.zaizai.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.FullVideoActivity;

/**
 * 视频播放控件
 */
public class VideoViewLinearLayout extends LinearLayout implements MediaPlayer.OnCompletionListener, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener {

    /** 播放器 */
    private VideoView videoShow;

    /** 播放 */
    private ImageView play_image;

    /** 全屏显示 */
    private ImageView full_screen_image;

    /** 当前时间 */
    private TextView current_time;

    /** 视频总时长 */
    private TextView duration;

    /** SeekBar */
    private SeekBar video_progress;

    // 传进来的视频地址
    private String videoSrc = null;

    /**
     * Builds the player in code: width and height in pixels size the VideoView, and videoSrc goes
     * to setVideoPath. Both handlers are created before initView so the threads started later have
     * targets. A Handler made with no Looper binds to the constructing thread's Looper, so
     * handleMessage runs there and may touch views.
     */
    public VideoViewLinearLayout(Context context, int width, int height,
                                 String videoSrc) {
        super(context);
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.videoSrc = videoSrc;
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Messages from VideoThread carry the formatted time in obj and the percent in
                // what; a message whose obj is null changes nothing.
                if (msg.obj != null) {
                    String current = (String) msg.obj;
                    current_time.setText(current);
                    video_progress.setProgress(msg.what);
                    System.out.println(String.valueOf(msg.what));
                }
                super.handleMessage(msg);
            }
        };
        secondHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // obj holds the boxed buffer percentage posted by VideoInfoThread.
                if (msg.obj != null) {
                    video_progress.setSecondaryProgress((Integer) msg.obj);
                }
                super.handleMessage(msg);
            }
        };
        initView();
    }

    /**
     * 如果是xml 使用时
     */
    public VideoViewLinearLayout(Context context, AttributeSet attrs) {
        // Only the context is stored here; width, height, videoSrc and both handlers stay unset,
        // and initView is not called.
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * 加载布局并初始化播放器
     */
    public void initView() {

        // Inflating with a null parent leaves the root without layout params, which measureView
        // then fills with defaults.
        View videoView = LayoutInflater.from(this.mContext).inflate(
                R.layout.view_video, null);
        videorelative = (RelativeLayout) videoView
                .findViewById(R.id.video_fullView);
        videoShow = (VideoView) videoView.findViewById(R.id.play_video);
        play_image = (ImageView) videoView.findViewById(R.id.play_image);
        full_screen_image = (ImageView) videoView
                .findViewById(R.id.full_screen_image);
        current_time = (TextView) videoView.findViewById(R.id.current_time);
        duration = (TextView) videoView.findViewById(R.id.duration_time);
        video_progress = (SeekBar) videoView.findViewById(R.id.video_progress);

        // The constructor's width and height become the VideoView's fixed size inside the
        // RelativeLayout.
        RelativeLayout.LayoutParams videoparams = new RelativeLayout.LayoutParams(
                this.width, this.height);
        videoShow.setLayoutParams(videoparams);

        videoShow.setVideoPath(videoSrc);

        measureView(videoView);
        addView(videoView);

        // Listeners are attached last because they use the view fields found above.
        initListener();
    }

    /**
     * 注册监听
     */
    @TargetApi(17)
    public void initListener() {
        // 设置播放完毕监听
        videoShow.setOnCompletionListener(this);
        // 准备完成监听
        videoShow.setOnPreparedListener(this);
        // 消息监听
        videoShow.setOnInfoListener(this);

        play_image.setOnClickListener(this);
        full_screen_image.setOnClickListener(this);
        video_progress
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Setting this flag ends VideoThread's loop, so its updates stop moving
                        // the thumb while the user drags.
                        is_changing = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        is_changing = false;
                        // Treats progress as a percentage of the duration: progress 40 of a 150000
                        // ms video gives 0.4 × 150000 = 60000 ms.
                        progress_time = (int) (seekBar.getProgress() / 100.0F * videoShow
                                .getDuration());
                        videoShow.seekTo(progress_time);

                        // Example: 60000 ms gives min 1, sec 0, shown as "01:00"; 725000 ms gives
                        // 12 min 5 sec, shown as "12:05".
                        int min = progress_time / 1000 / 60;
                        int sec = progress_time / 1000 % 60;
                        String timer;
                        if (min >= 0 && min < 10) {
                            if (sec >= 0 && sec < 10) {
                                timer = "0" + min + ":" + "0" + sec;
                            } else {
                                timer = "0" + min + ":" + sec;
                            }
                        } else {
                            if (sec < 10 && sec >= 0) {
                                timer = min + ":" + "0" + sec;
                            } else {
                                timer = min + ":" + sec;
                            }
                        }
                        current_time.setText(timer);

                        // The thread is restarted only while playing; when paused, progress_time
                        // keeps the target for the play button to use.
                        if (videoShow.isPlaying()) {
                            videoShow.seekTo(progress_time);
                            videoShow.start();
                            // Clears the pending target so the next play does not seek again.
                            progress_time = -1;
                            // Interrupting the old thread stops it even if it is still sleeping
                            // and would resume now that is_changing is false, leaving a single
                            // updater.
                            if (videoThread != null) {
                                videoThread.interrupt();
                                videoThread = null;
                            }
                            videoThread = new VideoThread();
                            videoThread.start();
                        }

                    }
                });
    }

    // 播放完毕时
    @Override
    public void onCompletion(MediaPlayer mp) {
        play_image.setImageResource(R.drawable.play_btn);
        if (videoThread != null) {
            videoThread.interrupt();
            videoThread = null;
        }

        // Drops any pending seek, so the next play starts from the player's own position.
        progress_time = -1;
        video_progress.setProgress(0);
        current_time.setText("00:00");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_image:
                if (!videoShow.isPlaying()) {
                    // Clears a leftover drag flag so the new VideoThread's loop can run.
                    is_changing = false;
                    // Seeks only to a drag position not yet played from; -1 means there is none.
                    if (progress_time != -1) {
                        videoShow.seekTo(progress_time);
                        videoShow.start();
                        progress_time = -1;
                    } else {
                        videoShow.start();
                    }

                    // A thread is started only when none is referenced, keeping a single updater.
                    if (videoThread == null) {
                        videoThread = new VideoThread();
                        videoThread.start();
                    }
                    play_image.setImageResource(R.drawable.play_btn_sel);
                } else {
                    videoShow.pause();
                    if (videoThread != null) {
                        videoThread.interrupt();
                        videoThread = null;
                    }
                    play_image.setImageResource(R.drawable.play_btn);
                }
                break;
            case R.id.full_screen_image:
                // Passes the source and the current position in ms to FullVideoActivity under the
                // keys "videoSrc" and "time", then pauses this player before starting it.
                Intent intent = new Intent(this.mContext, FullVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("videoSrc", videoSrc);
                bundle.putInt("time", videoShow.getCurrentPosition());
                intent.putExtras(bundle);
                if (videoThread != null) {
                    videoThread.interrupt();
                    videoThread = null;
                }
                videoShow.pause();
                play_image.setImageResource(R.drawable.play_btn);
                this.mContext.startActivity(intent);
                break;

        }
    }

    /**
     * 准备完成监听
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        String timer;
        // Adds 1000 ms before truncating, so the total is the whole seconds plus one: 65400 ms
        // gives 66 s, shown as "01:06", and an exact 65000 ms also shows "01:06".
        int min = (videoShow.getDuration() + 1000) / 1000 / 60;
        int sec = (videoShow.getDuration() + 1000) / 1000 % 60;
        String secText = sec < 10 ? "0" + sec : String.valueOf(sec);
        // Zero minutes shows "00:ss", 1–9 minutes get a leading zero, and 10 or more print as is,
        // e.g. 125 min 7 s gives "125:07".
        if (min == 0) {
            timer = "00:" + secText;
        } else {
            if (min > 0 && min < 10) {
                timer = "0" + min + ":" + secText;
            } else {
                timer = min + ":" + secText;
            }
        }
        duration.setText(timer);
        // Buffer polling starts only once the player is prepared.
        videoInfoThread = new VideoInfoThread();
        videoInfoThread.start();
    }

    /**
     * 消息监听
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false reports every info event as not handled.
        return false;
    }

    /**
     * Measures the inflated view before it is added. The width comes from a zero, unspecified
     * parent spec. The height is exact only for a positive pixel height; MATCH_PARENT and
     * WRAP_CONTENT are negative constants and fall through to UNSPECIFIED.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 计算缓冲时间
     */
    public class VideoInfoThread extends Thread {

        @Override
        public void run() {
            // Posts the buffer percentage every 300 ms until it reaches 100, returning at once if
            // it is already 100; an interrupt during the sleep also ends it.
            while (videoShow.getBufferPercentage() < 100) {
                int bufferPercent = videoShow.getBufferPercentage();
                Message message = new Message();
                message.obj = bufferPercent;
                message.what = 1;
                secondHandler.sendMessage(message);
                try { Thread.sleep(300); } catch (InterruptedException e) { return; }
            }
        }
    }

    /**
     * 同步滚动条和时间
     */
    public class VideoThread extends Thread {
        @Override
        public void run() {
            // The loop ends on pause, on a drag (is_changing) or on interrupt().
            while (videoShow.isPlaying() && !is_changing) {
                // Position and duration are both in milliseconds.
                int current_timer = videoShow.getCurrentPosition();
                int all_time = videoShow.getDuration();
                String timer;
                // Example: 30000 ms of 120000 gives 25, sent in what; 75000 ms gives min 1, sec
                // 15, formatted as "01:15".
                int percent = (int) (current_timer * 100.0F / (all_time * 1.0F));
                int min = current_timer / 1000 / 60;
                int sec = current_timer / 1000 % 60;

                if (min >= 0 && min < 10) {
                    if (sec >= 0 && sec < 10) {
                        timer = "0" + min + ":" + "0" + sec;
                    } else {
                        timer = "0" + min + ":" + sec;
                    }
                } else {
                    if (sec < 10 && sec >= 0) {
                        timer = min + ":" + "0" + sec;
                    } else {
                        timer = min + ":" + sec;
                    }
                }
                // A new Message each pass; the handler applies it on its own thread.
                Message message = new Message();
                message.obj = timer;
                message.what = percent;
                handler.sendMessage(message);
                // An interrupt during the sleep ends the thread at once.
                try { Thread.sleep(300); } catch (InterruptedException e) { return; }
            }
        }
    }

    public VideoView getVideo() {
        return this.videoShow;
    }

    /**
     * Does the same as onClick's pause branch, for callers outside this view.
     */
    public void stop() {
        videoShow.pause();
        if (videoThread != null) {
            videoThread.interrupt();
            videoThread = null;
        }
        play_image.setImageResource(R.drawable.play_btn);
    }

    /**
     * Seeks to time ms and plays, clearing the drag flag and the pending seek; a VideoThread
     * starts only when none is referenced.
     */
    public void conPlay(int time) {
        is_changing = false;
        videoShow.seekTo(time);
        videoShow.start();
        progress_time = -1;
        if (videoThread == null) {
            videoThread = new VideoThread();
            videoThread.start();
        }
        play_image.setImageResource(R.drawable.play_btn_sel);
    }

    // 宽度
    private int width;

    // 高度
    private int height;

    /**
     * Seek target in ms kept from a drag made while paused; -1 means none.
     */
    private int progress_time = -1;

    private Context mContext;

    private RelativeLayout videorelative;

    /**
     * Position updater; null whenever polling is stopped.
     */
    private VideoThread videoThread = null;

    /**
     * volatile because the UI thread writes it while VideoThread reads it.
     */
    private volatile boolean is_changing = false;

    /**
     * Buffer poller, created in onPrepared.
     */
    private VideoInfoThread videoInfoThread = null;
    /**
     * handler receives time and percent messages; secondHandler receives buffer percentages.
     */
    private Handler handler;
    private Handler secondHandler;
}
