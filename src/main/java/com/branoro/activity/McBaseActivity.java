package com.branoro.activity;

import android.os.Bundle;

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowLoadingDialogEvent event) {
        if (event.isShow()) {
            showLoading();
        } else {
            hideLoading();
        }
    }
}
