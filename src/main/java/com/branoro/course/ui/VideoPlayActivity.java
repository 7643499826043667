/*
 * Plays one video whose URL and title come in as intent extras. It sizes the view from the video's
 * own dimensions and switches between a 16:9 portrait area and a landscape fullscreen mode. The
 * custom MediaController drives zoom, exit and replay through playerCb, while a handler loop
 * posted in initViews updates its seek bar every 250 ms until onDestroy removes it. An orientation
 * listener is created on resume and dropped on stop, and it flips modes when the device is
 * rotated; flag keeps it from undoing a mode change just made with the zoom button. The back key
 * leaves fullscreen first, and otherwise asks before finishing.
 */
package com.branoro.course.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.commonui.activity.BaseActivity;
import com.branoro.course.R;
import com.branoro.course.widget.MediaController;
import com.branoro.course.widget.VideoView;

public class VideoPlayActivity extends BaseActivity {

    private static final String TAG = "VideoPlayActivity";
    /**
     * Intent extra keys read in afterViews; a missing URL means nothing is played.
     */
    public static String EXTRA_URL = "url";
    public static String EXTRA_TOPIC = "topic";

    /**
     * Selectors passed to setVideoScaleType by the two mode-switch methods.
     */
    private static final int SCREEN_FULL = 0;
    private static final int SCREEN_DEFAULT = 1;

    private VideoView mVideoView;
    private int videoViewWidth;
    private int videoViewHeight;
    /**
     * Portrait-mode height of the video area, 9/16 of the screen width, set in initViews.
     */
    private int defaultHeight = 0;
    private boolean fullscreen = false;
    private MediaController controler = null;
    private Handler mHandler = new Handler();
    /**
     * Shared by the video view and the controller, so a height change made through it resizes
     * both. resizeVideoView replaces it, and setVideoAreaSize then changes only its height,
     * keeping the width resizeVideoView chose.
     */
    RelativeLayout.LayoutParams layoutParams;

    private String url;
    private String topic;
    private TextView actionbar_title;

    /**
     * Controller callbacks; zoom returns the new fullscreen state so the controller can update its
     * scale button.
     */
    MediaController.PlayerCallback playerCb = new MediaController.PlayerCallback() {
        @Override
        public boolean zoom() {
            if (!fullscreen) {
                switchFullScreenMode();
                // Clearing flag makes the orientation listener wait until the device is turned to
                // match the new mode before it reacts to rotation. Without this, a portrait-held
                // device would switch straight back out of fullscreen.
                flag = false;
            } else {
                switchDefaultScreenMode();
                flag = false;
            }
            return fullscreen;
        }

        @Override
        public boolean exit() {
            finish();
            return true;
        }

        @Override
        public boolean firstPlay() {
            // Restarts the same URL read in afterViews, including a fresh metadata read and
            // resize.
            playVideo(url);
            return true;
        }
    };
    private OrientationEventListener mOrientationListener;//屏幕方向改变监听器
    /**
     * True once the device's physical orientation has agreed with the current mode. Only then may
     * a disagreeing reading switch modes.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, which is reached through super.onCreate and the next
        // lines.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_media_playview);
        afterViews();
    }

    private void afterViews() {

        initViews();
        fullscreen = false;
        url = getIntent().getStringExtra(EXTRA_URL);
        topic = getIntent().getStringExtra(EXTRA_TOPIC);
        // Falls back to a fixed title when the topic extra is null or empty.
        actionbar_title.setText(TextUtils.isEmpty(topic) ? "视频" : topic);
        playVideo(url);
    }

    private void initViews() {
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        controler = (MediaController) findViewById(R.id.video_controller);
        controler.setPlayerCallback(playerCb);

        // Integer math, for example a 1080 px wide screen gives 1080 * 9 / 16 = 607.
        defaultHeight = (getResources().getDisplayMetrics().widthPixels) * 9 / 16;
        // layoutParams is still null here, so this creates full-width params with the default
        // height.
        setVideoAreaSize(defaultHeight);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the loading indicator shown by playVideo once the player is ready.
                VideoPlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        controler.hideLoading();
                    }
                });
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the video is rewound to the start and left paused, not released,
                // so play can resume from zero.
                resetVideo();
                mVideoView.pause();
            }
        });

        // Progress is scaled to 0..1000. For example, 30000 ms into a 120000 ms video gives 250.
        // The bar is only updated while playing, but the runnable reposts itself every 250 ms
        // regardless.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mVideoView.isPlaying()) {
                    controler.getSeekBar().setProgress((int) (1.0f * mVideoView.getCurrentPosition()
                            / mVideoView.getDuration() * 1000));

                }
                mHandler.postDelayed(this, 250);
            }
        };
        mHandler.postDelayed(runnable, 250);
    }

    private void playVideo(String strPath) {

        if (!TextUtils.isEmpty(strPath)) {
            String videoHeight = "0";
            String videoWidth = "0";
            // Reads the video's pixel size before playback. If the read throws, both values stay
            // "0", and extractMetadata may also return null; resizeVideoView treats either case as
            // unknown.
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            try {
                metaRetriever.setDataSource(strPath);
                videoHeight = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                videoWidth = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            } catch (Exception e) {

            } finally {
                // Release failures are ignored so playback still starts.
                try {
                    metaRetriever.release();
                } catch (Exception e) {
                }
            }
            mVideoView.setMediaController(controler);
            mVideoView.setVideoURI(Uri.parse(strPath));
            mVideoView.requestFocus();

            resizeVideoView(videoWidth, videoHeight);
            // Loading is shown right after start and hidden by the prepared listener.
            mVideoView.start();
            controler.showLoading();
            if (mVideoView.isPlaying()) {
                Log.d(TAG, strPath);
            }

        }
    }

    /**
     * Fits the video to the screen by comparing aspect ratios. For a 1920x1080 video on a
     * 1080x1920 screen, 0.5625 < 1.78, so the width fills and the height is 0.5625 * 1080 = 607. A
     * 720x1600 video has 2.22 > 1.78, so the height fills and the width is 720 / 1600 * 1920 =
     * 864.
     */
    private void resizeVideoView(String videoWidth, String videoHeight) {

        float width = Float.parseFloat(TextUtils.isEmpty(videoWidth) ? "0" : videoWidth);
        float height = Float.parseFloat(TextUtils.isEmpty(videoHeight) ? "0" : videoHeight);

        // Unknown or zero dimensions make the view fill its parent in both directions.
        if (width <= 0 || height <= 0) {
            videoViewWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoViewHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = (getResources().getDisplayMetrics().heightPixels);
            // 根据视频的属性调整其显示的比例
            if (height / width > screenHeight * 1.0f / screenWidth) {// 如果高度太高
                videoViewHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
                videoViewWidth = (int) (width / height * screenHeight);// 宽度为按照其本来的宽度比例来放置
            } else if (height / width == screenHeight * 1.0f / screenWidth) {
                videoViewHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
                videoViewWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                videoViewWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
                videoViewHeight = (int) (height / width * screenWidth);// 高度根据宽度比例来算
            }
        }
        // Replaces the params created by setVideoAreaSize, and centres both views in their parent.
        layoutParams = new RelativeLayout.LayoutParams(videoViewWidth, videoViewHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setLayoutParams(layoutParams);
        controler.setLayoutParams(layoutParams);
    }

    private void resetVideo() {
        if (mVideoView != null) {
            mVideoView.seekTo(0);
        }
    }

    /**
     * Any value other than the two constants leaves the size unchanged.
     */
    private void setVideoScaleType(int scaleType) {
        switch (scaleType) {
            case SCREEN_FULL: {
                setVideoAreaSize(RelativeLayout.LayoutParams.MATCH_PARENT);
                break;
            }
            case SCREEN_DEFAULT: {
                setVideoAreaSize(defaultHeight);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only the height is applied; the width stays whatever the current params hold.
     */
    private void setVideoAreaSize(int height) {
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }
        layoutParams.height = height;
        mVideoView.setLayoutParams(layoutParams);
        controler.setLayoutParams(layoutParams);
    }

    private void switchFullScreenMode() {
        setVideoScaleType(SCREEN_FULL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        // Set last, after the layout and window changes; zoom and updateScaleButton read it
        // afterwards.
        fullscreen = true;
    }

    private void switchDefaultScreenMode() {
        setVideoScaleType(SCREEN_DEFAULT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullscreen = false;
    }

    @Override
    public void onDestroy() {
        // Stops the progress loop before the controller is nulled, so the runnable cannot run
        // against a null controller.
        mHandler.removeCallbacksAndMessages(null);
        if (controler != null) {
            controler.onDestroy();
            controler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a fresh listener, which is later removed in onStop.
        startOrientationListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In fullscreen, Back returns to the portrait layout and syncs the controller's button,
        // consuming the event. An exception from the switch is swallowed so the button is still
        // updated.
        if (keyCode == KeyEvent.KEYCODE_BACK && fullscreen == true) {
            try {
                switchDefaultScreenMode();
            } catch (Exception ex) {
            }
            controler.updateScaleButton(fullscreen);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && fullscreen == false) {
            // Outside fullscreen, the activity finishes only when the positive button is chosen.
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
            builder.setMessage("要退出播放？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void startOrientationListener() {
        // A resume without a stop in between still has the last listener enabled.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        // Uses a UI-rate sensor delay; readings arrive as 0..359 degrees or ORIENTATION_UNKNOWN.
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Angles 0..80 and 320..359 count as portrait and every other angle as landscape.
                // -1, reported when the device lies flat, is ignored.
                if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                if (((rotation >= 0) && (rotation <= 80)) || (rotation >= 320)) {// portrait
                    // While disarmed, a portrait reading in portrait mode arms the listener. When
                    // armed, a portrait reading during fullscreen switches back to the default
                    // layout.
                    if (!flag) {
                        if (!fullscreen) {//不是全屏
                            flag = true;
                        }
                    } else {
                        if (fullscreen) {//是全屏
                            try {
                                switchDefaultScreenMode();
                                controler.updateScaleButton(fullscreen);
                            } catch (Exception ex) {
                            }
                        }
                    }
                    return;
                } else {// landscape
                    // Mirror of the portrait branch: it arms when the device agrees with
                    // fullscreen, and when armed it enters fullscreen from portrait mode.
                    if (!flag) {
                        if (fullscreen) {//是全屏
                            flag = true;
                        }
                    } else {
                        if (!fullscreen) {//不是全屏
                            try {
                                switchFullScreenMode();
                                controler.updateScaleButton(fullscreen);
                            } catch (Exception ex) {
                            }
                        }
                    }
                    return;
                }
            }
        };
        // Arms the listener at start, so the first reading that disagrees with the current mode
        // switches modes at once.
        flag = true;
        mOrientationListener.enable();
    }
}
