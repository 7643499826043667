/*
 * Plays one local video file full screen; its path comes from the VIDEO_PATH intent extra.
 * onCreate checks the path, and the surface callback then builds and prepares the player, whose
 * prepared listener sizes the surface and starts playback. A self-reposting handler task runs
 * every 250 ms while playing, moving the seek bar and time label and counting ticks until the
 * controls auto-hide. mPausedByUser is shared by the lifecycle, seek and completion callbacks and
 * decides whether playback restarts by itself. mControllerShowTime is reset by any interaction,
 * which keeps the controls on screen.
 */
package com.branoro.videorecord.record;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.videorecord.BaseActivity;
import com.branoro.videorecord.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VideoPlayerActivity extends BaseActivity {

    private static final String TAG = "VideoPlayerActivity";

    /**
     * Intent extra key whose value must be the path of an existing file, or initDatas closes the
     * screen.
     */
    public static final String VIDEO_PATH = "video_path";

    private String mPath;

    private boolean mAutoPause;

    private MediaPlayer mMediaPlayer;

    /**
     * Created on the main thread, so updateProgressRun runs on the UI thread and may touch views
     * directly.
     */
    private Handler mHandler = new Handler();

    /**
     * Counts 250 ms progress ticks while the control bar is visible; every tap, drag or toggle
     * sets it back to 0.
     */
    private int mControllerShowTime;

    /**
     * True after a user pause or after playback completes; onResume and onSeekComplete then leave
     * the player paused.
     */
    private boolean mPausedByUser;
    private View mRootView;
    private View mControlContainer;
    private View mClose;
    private View mVideoControlContainer;
    private SurfaceView mVideoView;
    private SeekBar mSeekBar;
    private TextView mVideoTime;
    private TextView mVideoDuration;
    private ImageView mVideoControl;
    private ImageView mCenterPlay;
    private Animation mBottomInAnim;
    private Animation mBottomOutAnim;
    private Animation mTopInAnim;
    private Animation mTopOutAnim;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and stops the screen from sleeping while the video is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_record_activity_video_player);
        initViews();
        initDatas();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here leaves mPausedByUser untouched, so onResume restarts playback; the progress
        // loop stops by itself because it reposts only while playing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mVideoControl.setBackgroundResource(R.drawable.ic_video_record_play);
            mCenterPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying() && !mPausedByUser) {
            mMediaPlayer.start();
            // Dropping any pending tick before posting a new one keeps a single loop alive, rather
            // than two loops each reposting.
            mHandler.removeCallbacks(updateProgressRun);
            updateProgress();
            mVideoControl.setBackgroundResource(R.drawable.ic_video_record_pause);
            mCenterPlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // The pending tick is removed before release so it never calls isPlaying on a released
            // player.
            mHandler.removeCallbacks(updateProgressRun);
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }

    private int mWindowHeight;
    private int mWindowWidth;

    private void initViews() {
        mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_bottom_out);
        mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_bottom_in);
        mTopInAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_control_top_out);

        // The screen width in pixels is kept for onPrepared, which stretches the video to full
        // width.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        mWindowWidth = dm.widthPixels;
        mWindowHeight = dm.heightPixels;

        mRootView = findViewById(R.id.root_view);
        mVideoView = (SurfaceView) findViewById(R.id.video_view);
        mControlContainer = findViewById(R.id.control_container);
        mClose = findViewById(R.id.video_close);
        mVideoControl = (ImageView) findViewById(R.id.video_control);
        mVideoControlContainer = findViewById(R.id.video_control_container);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mVideoTime = (TextView) findViewById(R.id.video_time);
        mVideoDuration = (TextView) findViewById(R.id.video_duration);
        mCenterPlay = (ImageView) findViewById(R.id.img_center_play);

        mVideoControlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickControl();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in seconds and shown as mm:ss; this fires both for user drags and
                // for the loop's setProgress calls.
                mVideoTime.setText(format(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mControllerShowTime = 0;
                if (mMediaPlayer != null) {
                    // Playback pauses during the drag so the running position does not move the
                    // thumb under the finger.
                    mAutoPause = true;
                    mMediaPlayer.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mControllerShowTime = 0;
                if (mMediaPlayer != null) {
                    final int progress = seekBar.getProgress();
                    // Seek bar units are seconds and seekTo takes milliseconds, so thumb position
                    // 42 seeks to 42000 ms; onSeekComplete then restarts playback unless the user
                    // paused.
                    mMediaPlayer.seekTo(progress * 1000);
                    mProgress = progress;
                }
            }
        });
        // The player is built only once the surface exists, because setSurface needs a valid
        // surface; a recreated surface runs initPlayer again and restarts from 0.
        mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                initPlayer();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false toggles: hidden controls slide in, visible ones slide out.
                showOrHide(false);
            }
        });
        mCenterPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickControl();
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This empty listener consumes taps on the control bar so they do not fall through to the
        // root view and toggle the controls.
        mControlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHide(false);
            }
        });
    }

    /*********** 动画 start ***********/
    private void showOrHide(boolean onHide) {
        // onHide true always hides (the auto-hide path); false shows the controls if hidden,
        // otherwise hides them.
        mControllerShowTime = 0;
        if (mControlContainer.getVisibility() != View.VISIBLE && !onHide) {
            // 播放显示动画
            mControlContainer.startAnimation(mBottomInAnim);
            mBottomInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Visibility is set when the slide-in starts, so the views are seen while they
                    // animate in.
                    mControlContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mClose.startAnimation(mTopInAnim);
            mTopInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mClose.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // 播放消失动画
            mControlContainer.startAnimation(mBottomOutAnim);
            mBottomOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is applied only after the slide-out ends, so the exit animation stays
                    // visible.
                    mControlContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mClose.startAnimation(mTopOutAnim);
            mTopOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mClose.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
    /*********** 动画 end ***********/

    private void clickControl() {
        mControllerShowTime = 0;
        // The toggle records mPausedByUser so that later resume and seek-complete callbacks
        // respect the user's choice.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mVideoControl.setBackgroundResource(R.drawable.ic_video_record_play);
                mCenterPlay.setVisibility(View.VISIBLE);
                mPausedByUser = true;
            } else {
                mMediaPlayer.start();
                // The loop is restarted here because it ended when playback stopped.
                updateProgress();
                mVideoControl.setBackgroundResource(R.drawable.ic_video_record_pause);
                mCenterPlay.setVisibility(View.GONE);
                mPausedByUser = false;
            }
        }
    }

    private void initDatas() {
        mPath = getIntent().getStringExtra(VIDEO_PATH);
        // An empty path or a missing file shows a toast and closes the screen before any playback.
        if (TextUtils.isEmpty(mPath) || !new File(mPath).exists()) {
            Toast.makeText(this, R.string.video_record_invalid_tips, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initPlayer() {
        try {

            // When the surface is recreated the player is reused; reset returns it to the idle
            // state, so setDataSource can be called again.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                mMediaPlayer.reset();
            }
            File file = new File(mPath);
            FileInputStream fis = new FileInputStream(file);
            try {
                // MediaPlayer takes the descriptor during this call, so the stream may be closed
                // right after it.
                mMediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            mMediaPlayer.setSurface(mVideoView.getHolder().getSurface());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Scale-to-fit mode is only available from API 16, hence the version check.
                mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Seeks made after a drag resume playback; seekTo(0) in onCompletion sets
                    // mPausedByUser first, so the player stays stopped at the start.
                    if (!mPausedByUser) {
                        mp.start();
                        mCenterPlay.setVisibility(View.GONE);
                        mVideoControl.setBackgroundResource(R.drawable.ic_video_record_pause);
                        updateProgress();
                    }
                }
            });

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    final int height = mMediaPlayer.getVideoHeight();
                    final int width = mMediaPlayer.getVideoWidth();
                    // Height is scaled to the screen width, keeping the aspect ratio: a 1280x720
                    // video on a 1080 px wide screen gives 720/1280*1080 = 607.5, cast to 607 px.
                    final float mVideoHeight = height * 1.0f / width * mWindowWidth;
                    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWindowWidth, (int) mVideoHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mVideoView.setLayoutParams(params);
                    // Duration is cut to whole seconds, e.g. 65432 ms becomes 65, shown as
                    // "01:05", and the seek bar runs 0..65.
                    final int maxDuration = mMediaPlayer.getDuration() / 1000;
                    mSeekBar.setMax(maxDuration);
                    mVideoDuration.setText(format(maxDuration));
                    mProgress = 0;
                    mPausedByUser = false;
                    mMediaPlayer.start();
                    mCenterPlay.setVisibility(View.GONE);
                    mVideoControl.setBackgroundResource(R.drawable.ic_video_record_pause);
                    updateProgress();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion stops the loop, rewinds the UI and player to 0 and marks the
                    // player user-paused; the next play tap goes through clickControl.
                    mHandler.removeCallbacks(updateProgressRun);
                    mIsCompleted = true;
                    mProgress = 0;
                    mMediaPlayer.seekTo(0);
                    mPausedByUser = true;
                    mSeekBar.setProgress(mProgress);
                    mVideoTime.setText(format(mProgress));
                    mVideoControl.setBackgroundResource(R.drawable.ic_video_record_play);
                    mCenterPlay.setVisibility(View.VISIBLE);
                }
            });
            // prepare blocks and throws IOException on an unreadable file, which lands in the
            // catch below; the listeners above are registered before it.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d(TAG, "onError: " + what);
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // The player is released and set to null, so the null checks in onPause, onResume and
            // onDestroy skip it.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            Toast.makeText(this, R.string.video_record_invalid_tips, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 视频播放进度
     */
    private int mProgress;

    private boolean mAfterCompleteSeek;

    private boolean mIsCompleted;

    private Runnable updateProgressRun = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while playing, so any pause ends the chain until
            // updateProgress is called again.
            if (mMediaPlayer.isPlaying()) {
                // 12 ticks of 250 ms means the controls hide after about 3 seconds without
                // interaction.
                if (mControllerShowTime >= 12) {
                    showOrHide(true);
                }
                // Ticks are counted only while the bar is visible, so the count stays put while
                // the controls are hidden.
                if (mControlContainer.getVisibility() == View.VISIBLE) {
                    mControllerShowTime++;
                }
                // Milliseconds are cut to whole seconds to match the seek bar units: 7890 ms gives
                // 7.
                mProgress = mMediaPlayer.getCurrentPosition() / 1000;
                mSeekBar.setProgress(mProgress);
                mVideoTime.setText(format(mProgress));
                updateProgress();
            }
        }
    };


    private void updateProgress() {
        // Posts one tick 250 ms ahead; repeated calls without removeCallbacks queue more than one
        // tick.
        mHandler.postDelayed(updateProgressRun, 250);
    }

    private String format(int time) {
        // Minutes are not capped at 59, so 125 gives "02:05" and 3725 gives "62:05".
        final int min = time / 60;
        final int sec = time % 60;
        return String.format("%02d", min) + ":" + String.format("%02d", sec);
    }
}
