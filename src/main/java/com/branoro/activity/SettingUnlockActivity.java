/*
 * Gates entry behind the user's saved lock pattern, with optional fingerprint unlock. onCreate
 * binds views and wires the pattern listener, loads the cached avatar, then prepares the
 * fingerprint reader and opens its dialog when fingerprint unlock is on in settings. A drawn
 * pattern is hashed and compared with the stored value; a match closes the screen, and each miss
 * counts down from five, after which a normal launch disables the pattern and logs out and a
 * plugin launch returns an error result. Plugin launches report the outcome through a "lock" extra
 * and offer cancel; normal launches offer password reset and switching account instead.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fingerprint.fingerprintidentify.FingerprintIdentify;
import com.fingerprint.fingerprintidentify.base.BaseFingerprint;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.SettingBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.commonui.util.MD5Util;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.mideacountlysdk.Countly;
import com.branoro.type.MainFromType;
import com.branoro.utils.ConferenceUtil;
import com.branoro.widget.lock.LockPatternUtils;
import com.branoro.widget.lock.LockPatternView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SettingUnlockActivity extends McBaseActivity implements View.OnClickListener {

    @BindView(R.id.lock_view)
    LockPatternView mLockView;

    @BindView(R.id.iv_unlock_head)
    ImageView ivUnlockHead;

    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;

    @BindView(R.id.tv_other_login)
    TextView tvOtherLogin;

    @BindView(R.id.tv_unlock_cancel)
    TextView tvUnlockCancel;

    @BindView(R.id.tv_unlock_tips)
    TextView tvUnlockTips;
    @BindView(R.id.tv_finger_unlock_tips)
    TextView tvFingerUnlockTips;

    private MainFromType from;

    /**
     * Per-user preferences file name, filled with the current uid in initHeader; the avatar path
     * sits under the photo key.
     */
    private final String PREF_NAME_FORMAT = "%s_personal_pref";
    private final String PREF_HEAD_PHOTO = "photo";

    /**
     * Attempt budget shared by both unlock paths: mTime counts pattern attempts,
     * CURRENT_AVAILABL_TIMES is handed to the fingerprint reader.
     */
    private static final int MAX_AVAILABL_TIMES = 5;
    /**
     * Static, so the remaining fingerprint count persists across instances of this screen within
     * the process; every reader callback except onNotMatch restores it to the maximum.
     */
    private static int CURRENT_AVAILABL_TIMES = MAX_AVAILABL_TIMES;
    private FingerprintIdentify mFingerprintIdentify;
    /**
     * These flags are assigned only after the fingerprint reader exists, so they stay false on
     * screens where initFingerprint did not create it.
     */
    private boolean isHardwareEnable = false;
    private boolean isRegisteredFingerprint = false;
    private boolean isFingerprintEnable = false;

    /**
     * Set from the EXTRA_FROM_COMMON_PLUGING extra; switches the screen into result-returning
     * mode.
     */
    boolean mFromPlugin;

    /**
     * Pattern attempts left for this instance; showErrorView decrements it on each wrong pattern.
     */
    private int mTime = MAX_AVAILABL_TIMES;
    public static final String FLAG_ERROR = "0";//密码验证失败
    public static final String FLAG_SUCCESS = "1";//密码验证成功
    public static final String FLAG_CANCEL = "-1";//取消

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must be called before content is added, hence its place ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_unlock);
        ButterKnife.bind(this);
        afterViews();
        initHeader();

        // initFingerprint has to run first, because fingerprintAuth reads the flags it sets and
        // calls the reader it creates.
        initFingerprint();

        fingerprintAuth();
    }

    protected void afterViews() {
        mFromPlugin = getIntent().getBooleanExtra("EXTRA_FROM_COMMON_PLUGING", false);
        mLockView.setTactileFeedbackEnabled(false);//取消触摸震动反馈

        // 设置图案监听的过程
        mLockView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            public void onPatternStart() {
                mLockView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            }

            public void onPatternCleared() {

            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // A pattern of fewer than three cells is rejected before any comparison and does
                // not consume an attempt.
                if (pattern == null || pattern.size() < 3) {
                    ToastBean.getInstance().showToast(com.branoro.wrap.R.string.lock_set_pwd_error);
                    mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    clearPattern(mLockView);
                    return;
                }
                // The stored value is compared with MD5Util.getMd5 of the drawn cell sequence; an
                // empty stored value makes every attempt fail and count against mTime.
                String savePattern = SettingBean.getInstance().getLockPattern();
                String newPattern = LockPatternUtils.convertToSequence(pattern);
                if (TextUtils.isEmpty(savePattern) || TextUtils.isEmpty(newPattern) || !savePattern.equals(MD5Util.getMd5(newPattern))) {
                    mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    showErrorView();
                } else {
                    // Only plugin launches set a result; otherwise the screen simply closes.
                    if (mFromPlugin) {
                        Intent result = new Intent();
                        result.putExtra("lock", FLAG_SUCCESS);
                        setResult(Activity.RESULT_OK, result);
                    }
                    finish();
                }
            }
        });

        // Plugin mode shows only cancel, normal mode shows forget-password and other-login
        // instead.
        tvUnlockCancel.setVisibility(mFromPlugin?View.VISIBLE:View.GONE);
        tvForgetPassword.setVisibility(mFromPlugin?View.GONE:View.VISIBLE);
        tvOtherLogin.setVisibility(mFromPlugin?View.GONE:View.VISIBLE);

        tvForgetPassword.setOnClickListener(this);
        tvOtherLogin.setOnClickListener(this);
        tvUnlockCancel.setOnClickListener(this);
        tvFingerUnlockTips.setOnClickListener(this);
    }

    /**
     * Waits 500 ms so the wrong pattern stays visible, then clears it on the main thread;
     * addDisposable registers the subscription.
     */
    void clearPattern(final LockPatternView view) {
        addDisposable(
                Flowable.timer(500, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            public void accept(Long aLong) throws Exception {
                                view.clearPattern();
                            }
                        })
        );
    }

    /**
     * Reads the avatar path from the per-user prefs, e.g. uid 42 reads file 42_personal_pref; with
     * no stored path the layout's own image stays.
     */
    void initHeader() {
        String pref = String.format(PREF_NAME_FORMAT, MapSDK.getUid());
        SharedPreferences preferences = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        String path = preferences.getString(PREF_HEAD_PHOTO, null);
        if (!TextUtils.isEmpty(path)) {
            GlideApp.with(ivUnlockHead.getContext()).load(path).placeholder(R.drawable.default_head).error(R.drawable.default_head).circleCrop().into(ivUnlockHead);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flags are read again on each resume, so fingerprint enrolment changed while this screen
        // was paused is picked up.
        if (SettingBean.getInstance().isLockFingerprintEnable()) {
            isHardwareEnable = mFingerprintIdentify.isHardwareEnable();
            isRegisteredFingerprint = mFingerprintIdentify.isRegisteredFingerprint();
            isFingerprintEnable = mFingerprintIdentify.isFingerprintEnable();
        }
    }

    void initFingerprint() {
        if (SettingBean.getInstance().isLockPatternSet() && SettingBean.getInstance().isLockFingerprintEnable()) {
            // The reader is created only when a pattern exists and fingerprint unlock is on;
            // exceptions it reports are only logged.
            mFingerprintIdentify = new FingerprintIdentify(getApplicationContext(), new BaseFingerprint.FingerprintIdentifyExceptionListener() {
                @Override
                public void onCatchException(Throwable exception) {
                    MLog.i("==initFingerprint==Exception：" + exception.getLocalizedMessage());
                }
            });
            //判断设备硬件支持
            isHardwareEnable = mFingerprintIdentify.isHardwareEnable();
            isRegisteredFingerprint = mFingerprintIdentify.isRegisteredFingerprint();
            isFingerprintEnable = mFingerprintIdentify.isFingerprintEnable();
        }
    }

    /**
     * Opens a non-cancelable fingerprint dialog and starts matching, with the hint text reporting
     * missing enrolment, missing hardware or each match outcome; the fingerprint tips link reruns
     * it.
     */
    void fingerprintAuth() {
        //判断手机指纹模块是否开启
        if (SettingBean.getInstance().isLockFingerprintEnable()) {
            tvFingerUnlockTips.setVisibility(View.VISIBLE);
            AlertDialog.Builder b;

            View layout = LayoutInflater.from(this).inflate(R.layout.view_fingerprint_auth_dialog, null, false);
            b = new AlertDialog.Builder(this);
            b.setView(layout);
            b.setCancelable(false);
            b.setNegativeButton(com.branoro.course.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel stops the reader and leaves the pattern view available.
                    mFingerprintIdentify.cancelIdentify();
                }
            });
            final TextView tvDialogFingerHints = (TextView) layout.findViewById(R.id.tv_dialog_finger_hints);
            McDialogFragment dialogFragment = McDialogFragment.newInstance(b.create());
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager());
            // Enrolment is checked before hardware support; matching starts only when the device
            // has hardware and at least one registered fingerprint.
            if (dialogFragment.getShowsDialog()) {
                if (isHardwareEnable && !isRegisteredFingerprint) {
                    tvDialogFingerHints.setText(getString(R.string.fingerprint_not_set));
                } else if (!isHardwareEnable) {
                    tvDialogFingerHints.setText(getString(R.string.fingerprint_not_support));
                } else {
                    //开始识别
                    mFingerprintIdentify.startIdentify(CURRENT_AVAILABL_TIMES, new BaseFingerprint.FingerprintIdentifyListener() {
                        @Override
                        public void onSucceed() {
                            tvDialogFingerHints.setText(R.string.fingerprint_succeed);
                            CURRENT_AVAILABL_TIMES = MAX_AVAILABL_TIMES;
                            holdTimeFinish();
                        }

                        @Override
                        public void onNotMatch(int availableTimes) {
                            CURRENT_AVAILABL_TIMES--;
                            String notMatchHint = getString(R.string.fingerprint_not_match);
                            tvDialogFingerHints.setText(notMatchHint);
                        }
                        @Override
                        public void onFailed(boolean isDeviceLocked) {
                            String failedHint = getString(R.string.fingerprint_failed);
                            tvDialogFingerHints.setText(failedHint);
                            CURRENT_AVAILABL_TIMES = MAX_AVAILABL_TIMES;
                            // After a failure the count returns to five and matching resumes
                            // within the same dialog.
                            mFingerprintIdentify.resumeIdentify();
                        }

                        @Override
                        public void onStartFailedByDeviceLocked() {
                            // 第一次调用startIdentify失败，因为设备被暂时锁定
                            tvDialogFingerHints.setText(R.string.fingerprint_start_failed);
                            CURRENT_AVAILABL_TIMES = MAX_AVAILABL_TIMES;
                        }
                    });
                }
            }
        } else {
            tvFingerUnlockTips.setVisibility(View.GONE);
        }
    }

    /**
     * Waits one second so the success hint stays readable, then stops the reader and closes
     * exactly as a pattern match does.
     */
    private void holdTimeFinish() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFingerprintIdentify.cancelIdentify();
                if (mFromPlugin) {
                    Intent result = new Intent();
                    result.putExtra("lock", FLAG_SUCCESS);
                    setResult(Activity.RESULT_OK, result);
                }
                finish();
            }
        }, 1000);
    }

    /**
     * 显示密码错误页面
     */
    private void showErrorView() {
        // Starting at five, misses leave 4, 3, 2 and 1; the fifth miss reaches 0 and takes the
        // lockout branch.
        mTime--;
        if (mTime <= 0) {
                // Normal launch: OK disables the pattern, also clearing the saved pattern unless
                // fingerprint unlock is on, then logs out; return skips the error text.
                if (!mFromPlugin) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(com.branoro.wrap.R.string.lock_tip_error);
                    builder.setMessage(com.branoro.wrap.R.string.lock_tip_pattern_error_msg);
                    builder.setPositiveButton(com.melletix.k9.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (!SettingBean.getInstance().isLockFingerprintEnable()) {
                                SettingBean.getInstance().setLockPatternSet(false);
                            }
                            SettingBean.getInstance().setLockPatternEnable(false);
                            clickOtherLogin();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return;
                }else{
                    // Plugin launch: sets the verify-pattern flag in settings and returns
                    // FLAG_ERROR to the caller.
                    SettingBean.getInstance().setVerifyPwdPattern(true);
                    Intent result = new Intent();
                    result.putExtra("lock", FLAG_ERROR);
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
        }

        // 显示错误信息
        tvUnlockTips.setTextColor(Color.RED);
        // The remaining count is formatted into the message as text, e.g. "3" after two misses.
        tvUnlockTips.setText(String.format(getString(com.branoro.wrap.R.string.lock_input_error_msg), mTime + ""));
        clearPattern(mLockView);
    }

    /**
     * Lets the user remove the lock with the account password: a match turns off pattern set,
     * pattern enable and fingerprint enable, then closes; anything else shows a failure toast and
     * keeps the lock.
     */
    void clickForgetPassword() {
        AlertDialog.Builder b;

        View layout = LayoutInflater.from(this).inflate(com.branoro.course.R.layout.view_plugin_dialog, null, false);
        final EditText passwordET = (EditText) layout.findViewById(com.branoro.course.R.id.input_password);
        b = new AlertDialog.Builder(this);
        b.setTitle(com.branoro.wrap.R.string.midea_plugin_auth_password);
        b.setView(layout);
        b.setCancelable(false);
        b.setNegativeButton(com.branoro.course.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        b.setPositiveButton(com.melletix.k9.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // With no current uid the check is refused outright.
                if(TextUtils.isEmpty(MapSDK.getCurrentUser().getUid())){
                    ToastBean.getInstance().showToast(com.branoro.wrap.R.string.tips_auth_fail);
                }else {
                    String inputPwd = passwordET.getEditableText().toString().trim();
                    // The saved password is read from config and decrypted; a null result counts
                    // as a mismatch, and only the input is trimmed before comparison.
                    String password = ConfigBean.getInstance().get("user_password");
                    password = AlgorithmUtil.MdCipher.decryptString(password);
                    if (password != null && inputPwd.equals(password)) {
                        SettingBean.getInstance().setLockPatternSet(false);
                        SettingBean.getInstance().setLockPatternEnable(false);
                        SettingBean.getInstance().setLockFingerprintEnable(false);
                        finish();
                    } else {
                        ToastBean.getInstance().showToast(com.branoro.wrap.R.string.tips_auth_fail);
                    }
                }
            }
        });
        McDialogFragment dialogFragment = McDialogFragment.newInstance(b.create());
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager());
    }

    /**
     * Logs out, opens the login screen with the user field set to a single space, then runs the
     * immediate logout, whose success callback posts LogoutEvent, ends the analytics session,
     * drops the mail config and leaves any video conference.
     */
    void clickOtherLogin() {
        LoginBean.getInstance().doLogout(null);
        // These flags start login in a fresh task and clear the old one, so back cannot return to
        // this screen.
        LoginActivity.intent(context).user(" ").password(null).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        LoginBean.getInstance().doLogoutImmediately(new LoginBean.LogoutListener() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new LogoutEvent());

                //注销掉埋点统计
                Countly.sharedInstance().logout();

                ConnectApplication.getInstance().setMailConfig(null);
                ConferenceUtil.exitVideoConference();
                hideLoading();
            }
        });
        finish();
    }

    /**
     * Only plugin launches can cancel, returning FLAG_CANCEL; in normal mode this does nothing, so
     * the lock cannot be dismissed.
     */
    void clickCancel() {
        if(mFromPlugin) {
            Intent result = new Intent();
            result.putExtra("lock", FLAG_CANCEL);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through clickCancel instead of the default finish, so it closes only plugin
        // launches.
        clickCancel();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the four text views and dispatches by id.
        switch (v.getId()) {
            case R.id.tv_forget_password:
                clickForgetPassword();
                break;
            case R.id.tv_finger_unlock_tips:
                fingerprintAuth();
                break;
            case R.id.tv_other_login:
                clickOtherLogin();
            case R.id.tv_unlock_cancel:
                clickCancel();
                break;
        }
    }
}
