/*
 * Binds a seek bar, play, fullscreen and exit buttons and a loading spinner to the VideoView
 * passed through VideoView.setMediaController. Each control acts on that view or on the host's
 * PlayerCallback. The play label is recomputed from isPlaying after a play click, in setVideoView
 * and in showLoading and hideLoading. The seek bar only turns user drags into seeks; this class
 * never moves it during playback.
 */
package com.branoro.course.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.course.R;

/**
 * Controls over the course video: play/pause, a seek bar (0..1000 of the duration), fullscreen
 * toggle and a loading spinner; zoom and exit go to the screen's PlayerCallback.
 */
public class MediaController extends FrameLayout {

    /**
     * The result of zoom is taken as the new fullscreen state for the button label. The results of
     * exit and firstPlay are ignored.
     */
    public interface PlayerCallback {
        boolean zoom();

        boolean exit();

        boolean firstPlay();
    }

    private final ProgressBar loading;
    private final TextView playButton;
    private final TextView scaleButton;
    private final SeekBar seekBar;
    /**
     * Null until setVideoView and again after onDestroy; every handler checks this, so the
     * controls do nothing without a view.
     */
    private VideoView videoView;
    private PlayerCallback callback;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_out_media_controller, this);
        loading = (ProgressBar) findViewById(R.id.media_loading);
        playButton = (TextView) findViewById(R.id.media_play);
        scaleButton = (TextView) findViewById(R.id.media_scale);
        seekBar = (SeekBar) findViewById(R.id.media_seek);
        // A range of 0 to 1000 gives per-mille steps of the duration, whatever the video's length.
        seekBar.setMax(1000);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) {
                    return;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else if (callback != null && videoView.getDuration() <= 0 && videoView.getCurrentPosition() <= 0) {
                    callback.firstPlay();
                } else {
                    videoView.start();
                }
                updatePlayButton();
            }
        });
        scaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    updateScaleButton(callback.zoom());
                }
            }
        });
        findViewById(R.id.media_exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.exit();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && videoView != null && videoView.getDuration() > 0) {
                    // The long multiply keeps duration × progress from overflowing int for long
                    // videos. For example, duration 600000 ms and progress 250 seeks to 150000 ms.
                    // Only user drags seek, so setting progress from code does not jump the video.
                    videoView.seekTo((int) ((long) videoView.getDuration() * progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The label starts as not fullscreen.
        updateScaleButton(false);
    }

    /**
     * Package-private: set only through VideoView.setMediaController.
     */
    void setVideoView(VideoView videoView) {
        this.videoView = videoView;
        updatePlayButton();
    }

    public void setPlayerCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
        updatePlayButton();
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
        updatePlayButton();
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void updateScaleButton(boolean fullscreen) {
        scaleButton.setText(fullscreen ? R.string.out_exit_fullscreen : R.string.out_fullscreen);
    }

    /**
     * Stops the video and drops the reference, after which every control is a no-op.
     */
    public void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    private void updatePlayButton() {
        // Shows the play label when there is no view or it is not playing.
        playButton.setText(videoView != null && videoView.isPlaying() ? R.string.out_pause : R.string.out_play);
    }
}
