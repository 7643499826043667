/*
 * Shows the fingerprint lock screen with no action bar and keeps it up until a fingerprint matches
 * or the user picks the other login. onCreate checks the hardware first and the enrolled
 * fingerprints second, and shows a hint for the first one missing. Only when both are present does
 * identification start, allowing up to MAX_AVAILABLE_TIMES attempts. onDestroy cancels the
 * identify session, and the back button is swallowed.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branoro.bean.LoginBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.fingerprint.fingerprintidentify.FingerprintIdentify;
import com.fingerprint.fingerprintidentify.base.BaseFingerprint;

/**
 * App-lock screen for the fingerprint lock (opened by SeckenPatternBean.gotoUnlockPage when no
 * pattern lock is on): a recognised fingerprint finishes the screen; "other login" logs out and
 * opens the login screen, as SettingUnlockActivity does.
 */
public class SettingFingerUnlockActivity extends McBaseActivity {

    /**
     * Number of attempts passed to startIdentify.
     */
    private static final int MAX_AVAILABLE_TIMES = 5;

    private FingerprintIdentify mFingerprintIdentify;
    private TextView tvFingerHints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_finger_unlock);
        tvFingerHints = (TextView) findViewById(R.id.tv_dialog_finger_hints);
        findViewById(R.id.tv_other_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out first, then starts the login screen with NEW_TASK and CLEAR_TASK, which
                // clears the existing task so login starts in a fresh one. The user name passed is
                // a single space and the password null.
                LoginBean.getInstance().doLogout(null);
                LoginActivity.intent(context).user(" ").password(null).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                finish();
            }
        });
        // Exceptions caught by the library are only logged; the hint keeps its current text.
        mFingerprintIdentify = new FingerprintIdentify(getApplicationContext(), new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {
                MLog.i("==initFingerprint==Exception：" + exception.getLocalizedMessage());
            }
        });
        if (!mFingerprintIdentify.isHardwareEnable()) {
            tvFingerHints.setText(R.string.fingerprint_not_support);
        } else if (!mFingerprintIdentify.isRegisteredFingerprint()) {
            tvFingerHints.setText(R.string.fingerprint_not_set);
        } else {
            mFingerprintIdentify.startIdentify(MAX_AVAILABLE_TIMES, new BaseFingerprint.FingerprintIdentifyListener() {
                @Override
                public void onSucceed() {
                    tvFingerHints.setText(R.string.fingerprint_succeed);
                    finish();
                }

                @Override
                public void onNotMatch(int availableTimes) {
                    // availableTimes is not shown; every mismatch shows the same text.
                    tvFingerHints.setText(getString(R.string.fingerprint_not_match));
                }

                @Override
                public void onFailed(boolean isDeviceLocked) {
                    // Nothing here restarts identification, so after a failure the only way on is
                    // the other login.
                    tvFingerHints.setText(R.string.fingerprint_failed);
                }

                @Override
                public void onStartFailedByDeviceLocked() {
                    tvFingerHints.setText(R.string.fingerprint_start_failed);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the sensor from listening once the screen is gone.
        if (mFingerprintIdentify != null) {
            mFingerprintIdentify.cancelIdentify();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // As on SettingUnlockActivity, back does not leave the lock screen.
    }
}
