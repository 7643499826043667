package com.branoro.activity;

import android.os.Bundle;

import com.branoro.bean.PatternBean;
import com.branoro.bean.SeckenPatternBean;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.events.ShowLoadingDialogEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: the common base screen, plus dropping the window background once the
 * content is shown, and the loading dialog driven by ShowLoadingDialogEvent.
 */
public class McBaseActivity extends BaseActivity {

    /**
     * Set before super.onCreate. When true, the window background (the launch background) is
     * dropped once the content is laid out, so it is not drawn under it.
     */
    protected boolean clearBackgroundWhenLoaded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (clearBackgroundWhenLoaded) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    getWindow().setBackgroundDrawable(null);
                }
            });
        }
    }

    /**
     * The screens that never ask for the app lock: the lock screens themselves and the screens
     * shown before a user is signed in.
     */
    static final PatternBean.Filter LOCK_FILTER = new PatternBean.Filter() {
        @Override
        public boolean apply(String className) {
            return SettingUnlockActivity.class.getName().equals(className)
                    || SettingFingerUnlockActivity.class.getName().equals(className)
                    || SetLockActivity.class.getName().equals(className)
                    || LoginActivity.class.getName().equals(className)
                    || SplashActivity.class.getName().equals(className);
        }
    };

    /** The app's screens started and not stopped; 0 while the app is in the background. */
    private static int startedScreens;

    /**
     * The app lock: when the app goes to the background it is locked, and the first screen shown
     * when it comes back asks for the unlock gesture or fingerprint (when one is set).
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (startedScreens++ == 0 && application.isLock()) {
            application.setLock(false);
            if (!LOCK_FILTER.apply(getClass().getName())) {
                SeckenPatternBean.getInstance(getApplicationContext()).checkAndStartUnlockActivity(LOCK_FILTER);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (--startedScreens <= 0) {
            startedScreens = 0;
            application.setLock(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowLoadingDialogEvent event) {
        if (event.isShow()) {
            showLoading();
        } else {
            hideLoading();
        }
    }
}
