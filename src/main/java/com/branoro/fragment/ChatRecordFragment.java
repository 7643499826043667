/*
 * Records and sends a voice message in a chat, driven by touch events that the host ChatActivity
 * forwards to a listener registered here rather than by listeners on the fragment's own views. A
 * press inside the speak button starts recording when the microphone permission is granted. A
 * once-per-second timer then shows the elapsed time. Sliding past the button's right or left side
 * grows the delete or listen circle. The release point decides the outcome: the delete circle
 * discards the file, the listen circle opens a review dialog to play, send or discard it, and
 * anywhere else sends it. The touch handler, timer and dialog share isRecording, showRecordTime
 * and currentMillions, and a recording that reaches 60 seconds is stopped and sent automatically.
 */
package com.branoro.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.activity.ChatActivity;
import com.branoro.bean.ChatBean;
import com.branoro.bean.PreferencesBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.AudioManager;
import com.branoro.im.sdk.manager.SidManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ChatRecordFragment extends McBaseFragment {

    @BindView(R.id.view_press_speak)
    View view_press_speak;
    @BindView(R.id.record_start)
    ImageView record_start;
    @BindView(R.id.view_record_trial)
    View view_record_trial;
    @BindView(R.id.record_trail)
    ImageView record_trail;
    @BindView(R.id.view_record_delete)
    View view_record_delete;
    @BindView(R.id.record_delete)
    ImageView record_delete;
    @BindView(R.id.record_tip)
    TextView record_tip;
    @BindView(R.id.img_line)
    ImageView img_line;

    private AudioManager audioManager;
    private Dialog mReviewDialog;
    private TextView record_review_cancel;
    private TextView record_review_send;
    private TextView record_duration;
    private ImageView record_play_and_pause;
    private View view_record_play;

    /**
     * True from a permitted press on the speak button until release, cancel, the 60 second limit
     * or destroy; the timer stream ends once it turns false.
     */
    private boolean isRecording = false;
    /**
     * Whether update() writes the elapsed time into record_tip; cleared while the finger is over a
     * circle so the cancel or listen hint is not overwritten by the next tick.
     */
    private boolean showRecordTime = false;

    String mSid, mName, mUid;
    /**
     * Wall-clock start of the current recording, or 0 when there is none; sendChatAudio treats 0
     * as too short and resets it to 0 after each call.
     */
    long currentMillions = 0;
    SharedPreferences sp;
    /**
     * Working copies of the two icons' layout params; the zoom methods and resetView change their
     * margins and assign them back.
     */
    FrameLayout.LayoutParams deleteParams, trailParams;
    float distance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each argument is optional; a missing key leaves its field null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("mSid")) {
                mSid = bundle.getString("mSid");
            }

            if (bundle.containsKey("mName")) {
                mName = bundle.getString("mName");
            }
            if (bundle.containsKey("mUid")) {
                mUid = bundle.getString("mUid");
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_record, container, false);
        ButterKnife.bind(this, view);
        afterViews();
        return view;
    }

    void afterViews() {
        sp = PreferencesBean.getInstance().getDefaultPreferences();
        audioManager = MIMClient.getManager(AudioManager.class);

        deleteParams = new FrameLayout.LayoutParams(record_delete.getLayoutParams());
        trailParams = new FrameLayout.LayoutParams(record_trail.getLayoutParams());

        // The cast requires the host to be ChatActivity; the listener stays registered until
        // onDestroy removes it.
        ChatActivity activity = (ChatActivity) getActivity();
        activity.registerMyTouchListener(listener);
        activity.getCurrentFocus();
    }

    ChatActivity.TouchListener listener = new ChatActivity.TouchListener() {
        @Override
        public void onTouchEvent(MotionEvent motionEvent) {
            ChatActivity activity = (ChatActivity) getActivity();
            // Events arriving after detach or while the activity is finishing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A press starts a gesture only when the record panel is visible and the point lies
            // inside the speak button.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && activity.recordVisible() && pointInView(motionEvent.getX(), motionEvent.getY(), view_press_speak)) {
                //标识
                isRecording = false;
                currentMillions = 0;
                if (pointInView(motionEvent.getX(), motionEvent.getY(), view_press_speak)) {
                    //按中区
                    if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED) {
                        //绘制左右线条
                        img_line.setVisibility(View.VISIBLE);
                        view_record_trial.setVisibility(View.VISIBLE);
                        view_record_delete.setVisibility(View.VISIBLE);
                        isRecording = true;
                        // currentMillions is taken right after start(), so every duration is
                        // measured from this moment; the timer is started before the press pulse.
                        audioManager.ready();
                        audioManager.start();
                        currentMillions = System.currentTimeMillis();
                        showRecordTime = true;
                        updateRecordTime();
                        scale();
                    } else {
                        // When permission is granted from this prompt, this press still records
                        // nothing; the user must press again. Only a denial gets feedback.
                        RxPermissionsUtils.request(getContext(), Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean success) throws Exception {
                                if (!success) {
                                    Toast.makeText(getActivity(), com.branoro.wrap.R.string.permission_record_audio_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && activity.recordVisible()) {
                // Moves matter only while recording and once the finger has left the speak button.
                if (isRecording) {
                    if (!pointInView(motionEvent.getX(), motionEvent.getY(), view_press_speak)) {
                        int[] pointCircle = new int[2];
                        view_press_speak.getLocationInWindow(pointCircle);
                        if (motionEvent.getX() > pointCircle[0]) {
                            //出在圆形右区域（向上滑动删除）
                            distance = motionEvent.getX() - pointCircle[0] - view_press_speak.getWidth();
                            zoomDeleteViewSize(distance);
                        } else {
                            //出在圆形左区域（向上滑动试听）
                            distance = pointCircle[0] - motionEvent.getX();
                            zoomTrailViewSize(distance);
                        }
                        // The delete circle is tested first; showing a hint clears showRecordTime
                        // so timer ticks leave the hint in place.
                        if (pointInView(motionEvent.getX(), motionEvent.getY(), view_record_delete)) {
                            //移动到左右，圆边框出现
                            record_tip.setText(getString(R.string.slide_up_to_cancel));
                            view_record_delete.setBackgroundResource(R.drawable.mc_shape_gray_oval_fill);
                            record_delete.setImageResource(R.drawable.ic_chat_record_delete_checked);
                            record_tip.setCompoundDrawables(null, null, null, null);
                            showRecordTime = false;
                        } else if (pointInView(motionEvent.getX(), motionEvent.getY(), view_record_trial)) {
                            //移动到左右，圆边框出现
                            record_tip.setText(getString(R.string.slide_up_to_listen));
                            view_record_trial.setBackgroundResource(R.drawable.mc_shape_gray_oval_fill);
                            record_trail.setImageResource(R.drawable.ic_chat_record_trial_checked);
                            record_tip.setCompoundDrawables(null, null, null, null);
                            showRecordTime = false;
                        } else {
                            //移出左右，边框取消
                            showRecordTime = true;
                            // Restores the time text at once instead of waiting for the next tick.
                            update();
                            view_record_delete.setBackgroundResource(R.drawable.mc_shape_gray_oval_empty);
                            record_delete.setImageResource(R.drawable.ic_chat_record_delete);
                            view_record_trial.setBackgroundResource(R.drawable.mc_shape_gray_oval_empty);
                            record_trail.setImageResource(R.drawable.ic_chat_record_trial);
                        }
                    }
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                //触摸取消时停止录音并删除录音文件
                showRecordTime = false;
                // Not gated by recordVisible, so a cancelled gesture always resets the views and
                // drops any recording in progress.
                resetView();
                if (isRecording) {
                    audioManager.stop();
                    audioManager.deleteOldFile();
                    currentMillions = 0;
                    isRecording = false;
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && activity.recordVisible()) {
                showRecordTime = false;
                resetView();
                if (isRecording) {
                    // Cleared first so the timer stream ends on its next tick and the 60 second
                    // branch in update() cannot send this recording a second time.
                    isRecording = false;
                    update();
                    if (pointInView(motionEvent.getX(), motionEvent.getY(), view_record_delete)) {
                        //松开是停止录音并删除录音文件
                        audioManager.stop();
                        audioManager.deleteOldFile();
                    } else if (pointInView(motionEvent.getX(), motionEvent.getY(), view_record_trial)) {
                        //松开是停止录音显示录音窗口
                        audioManager.stop();
                        showReviewDialog();
                    } else {
                        //松开是停止录音并发送录音
                        audioManager.stop();
                        // The duration runs up to the release moment.
                        sendChatAudio(System.currentTimeMillis());
                    }
                }
            }
        }
    };

    void scale() {
        // A 700 ms pulse from full size down to 80 percent and back, played on both axes together.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view_press_speak, "scaleX", 1f, 0.8f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view_press_speak, "scaleY", 1f, 0.8f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.setDuration(700);
        animatorSet.start();
    }

    private void showReviewDialog() {
        // The stop time is captured before the dialog opens, so the duration shown and sent leaves
        // out the time spent reviewing.
        final long stopMillions = System.currentTimeMillis();
        // The dialog and its views are built once, then reused for every later review.
        if (mReviewDialog == null) {
            mReviewDialog = new Dialog(getActivity(), R.style.Dialogstyle);
            mReviewDialog.setContentView(R.layout.view_dialog_audio_review);
            record_review_cancel = (TextView) mReviewDialog.findViewById(R.id.record_review_cancel);
            record_review_send = (TextView) mReviewDialog.findViewById(R.id.record_review_send);
            record_duration = (TextView) mReviewDialog.findViewById(R.id.record_duration);
            record_play_and_pause = (ImageView) mReviewDialog.findViewById(R.id.record_play_and_pause);
            view_record_play = mReviewDialog.findViewById(R.id.view_record_play);

            mReviewDialog.setCancelable(false);
            mReviewDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = mReviewDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ScreenUtil.getDisplayWidth(getActivity());
            // Height comes from the stored keyboard height under "sys_keyboard_height", defaulting
            // to 400 px.
            lp.height = sp.getInt("sys_keyboard_height", 400);
            dialogWindow.setAttributes(lp);
        }
        SimpleDateFormat formatter = new SimpleDateFormat("m:ss");
        // UTC makes the millisecond duration format as elapsed time, e.g. 75000 becomes "1:15"; a
        // local zone offset would shift the digits.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        record_duration.setText(formatter.format(stopMillions - currentMillions));
        // Listeners are reassigned on every show so they capture this call's stopMillions.
        record_review_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReviewDialog.dismiss();
                // Cancelling discards the file and stops any playback still running.
                audioManager.deleteOldFile();
                if (audioManager.isPlaying()) {
                    audioManager.close();
                }
            }
        });

        record_review_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReviewDialog.dismiss();
                if (audioManager.isPlaying()) {
                    audioManager.close();
                }
                // Sends with the captured stop time; the 1 second minimum check in sendChatAudio
                // still applies.
                sendChatAudio(stopMillions);
            }
        });

        view_record_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback; the pause icon is set before playing, and onComplete restores
                // the listen icon.
                if (audioManager.isPlaying()) {
                    audioManager.close();
                    record_play_and_pause.setImageResource(R.drawable.ic_chat_record_audition);
                } else {
                    record_play_and_pause.setImageResource(R.drawable.ic_chat_record_pause);
                    audioManager.play(audioManager.getAudioFilePath(), new AudioManager.CompleteListener() {
                        @Override
                        public void onStart() {
                            // Playback is switched to the loudspeaker once it starts.
                            audioManager.changeToSpeaker();
                        }

                        @Override
                        public void onComplete(boolean isCompleted) {
                            record_play_and_pause.setImageResource(R.drawable.ic_chat_record_audition);
                        }
                    });
                }
            }
        });

        mReviewDialog.show();
    }

    void sendChatAudio(long stopMillions) {
        long durationMillis = stopMillions - currentMillions;
        // Rejects a recording that never started or was already handled, e.g. start 10000 and stop
        // 10800 gives 800 ms, which is under 1000; the file is then deleted.
        if (currentMillions == 0 || durationMillis < 1000) {
            ToastBean.getInstance().showToast(getString(R.string.message_too_short));
            audioManager.deleteOldFile();
        } else {
            ChatBean.getInstance().chatAudioMessage(mSid, mUid, audioManager.getAudioFilePath(), durationMillis, "", MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid));
        }
        // Reset in both branches, so a repeated call is rejected as too short.
        currentMillions = 0;
    }

    void updateRecordTime() {
        // Ticks every second from an immediate first tick; takeWhile completes the stream at the
        // first tick after isRecording turns false, and results reach the main thread because they
        // touch views.
        addDisposable(Flowable.interval(0, 1, TimeUnit.SECONDS)
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        return isRecording;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (isRecording) {
                            update();
                        } else {
                            // Reached only if recording stopped after the predicate passed but
                            // before delivery.
                            resetView();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                }));
    }

    /**
     * While the timer text is shown, it refreshes the elapsed time and its side icons. While
     * recording, it enforces the 60 second limit.
     */
    void update() {
        long recordingMillions = System.currentTimeMillis() - currentMillions;
        if (showRecordTime) {
            //设置录制文字两边的图片
            Drawable leftDrawable = getResources().getDrawable(
                    R.drawable.ic_chat_recording_left);
            Drawable rightDrawable = getResources().getDrawable(
                    R.drawable.ic_chat_recording_right);
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(),
                    leftDrawable.getIntrinsicHeight());
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(),
                    rightDrawable.getIntrinsicHeight());
            record_tip.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
            //录制时间
            SimpleDateFormat formatter = new SimpleDateFormat("m:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String recordString = formatter.format(recordingMillions);
            record_tip.setText(recordString);
        }
        //录制时间超过60秒取消录制并发送
        if (isRecording && recordingMillions >= 60000) {
            // Flags are cleared before stopping so the timer stream ends and later touch events do
            // nothing.
            showRecordTime = false;
            resetView();
            isRecording = false;
            audioManager.stop();
            ChatBean.getInstance().chatAudioMessage(mSid, mUid, audioManager.getAudioFilePath(), recordingMillions, "", MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid));
        }
    }

    void resetView() {
        view_record_delete.setBackgroundResource(R.drawable.mc_shape_gray_oval_empty);
        record_delete.setImageResource(R.drawable.ic_chat_record_delete);
        view_record_trial.setBackgroundResource(R.drawable.mc_shape_gray_oval_empty);
        record_trail.setImageResource(R.drawable.ic_chat_record_trial);
        // The 12 dp base margin is also the lower bound used by the zoom methods.
        int margin = ScreenUtil.dip2px(mContext, 12f);
        deleteParams.setMargins(margin, margin, margin, margin);
        record_delete.setLayoutParams(deleteParams);
        trailParams.setMargins(margin, margin, margin, margin);
        record_trail.setLayoutParams(trailParams);
        record_tip.setText(getString(R.string.press_to_speak));
        record_tip.setCompoundDrawables(null, null, null, null);
        //绘制左右线条消失
        img_line.setVisibility(View.GONE);
        view_record_trial.setVisibility(View.GONE);
        view_record_delete.setVisibility(View.GONE);
    }

    //删除圆圈缩放
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void zoomDeleteViewSize(float distance) {
        // Margins grow by a third of the distance between 12 dp and twice that. At density 2 the
        // base is 24 px: distance 30 gives 34, applied; distance 90 gives 54, above 48, so the
        // last margin stays.
        if (distance < view_record_delete.getWidth()) {
            int margin = (int) (ScreenUtil.dip2px(mContext, 12f) + distance / 3);
            if (margin > ScreenUtil.dip2px(mContext, 12f) * 2 ||
                    margin < ScreenUtil.dip2px(mContext, 12f)) {
                return;
            }
            deleteParams.setMargins(margin, margin, margin, margin);
            record_delete.setLayoutParams(deleteParams);
        }
    }

    //试听圆圈缩放
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void zoomTrailViewSize(float distance) {
        // Same rule as zoomDeleteViewSize, applied to the listen circle.
        if (distance < view_record_trial.getWidth()) {
            int margin = (int) (ScreenUtil.dip2px(mContext, 12f) + distance / 3);
            if (margin > ScreenUtil.dip2px(mContext, 12f) * 2 ||
                    margin < ScreenUtil.dip2px(mContext, 12f)) {
                return;
            }
            trailParams.setMargins(margin, margin, margin, margin);
            record_trail.setLayoutParams(trailParams);
        }
    }

    /**
     * 判断指定点是否在指定的控件内.
     *
     * @param x    指定点的x坐标.
     * @param y    指定点的y坐标.
     * @param view 指定的view控件.
     * @return 该点是否在该view控件内.
     */
    public boolean pointInView(float x, float y, View view) {
        // The bounds are window coordinates and the comparisons are strict, so x and y must be in
        // the same space, and points on an edge count as outside.
        int[] pointCircle = new int[2];
        view.getLocationInWindow(pointCircle);
        return x > pointCircle[0] &&
                x < pointCircle[0] + view.getWidth() &&
                y > pointCircle[1] &&
                y < pointCircle[1] + view.getHeight();
    }

    @Override
    public void onDestroy() {
        // The finally block makes super.onDestroy run even when cleanup throws, e.g. when no
        // activity is attached any more.
        try {
            if (mReviewDialog != null && mReviewDialog.isShowing()) {
                mReviewDialog.dismiss();
            }
            // A recording still in progress at destroy is discarded, not sent.
            if (isRecording) {
                isRecording = false;
                audioManager.stop();
                audioManager.deleteOldFile();
            }
            if (audioManager.isPlaying()) {
                audioManager.close();
            }
            ChatActivity activity = (ChatActivity) getActivity();
            // Unregistering stops the activity from forwarding events to this fragment.
            activity.unRegisterMyTouchListener(listener);
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            super.onDestroy();
        }
    }
}
