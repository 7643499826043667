/*
 * Base activity with one shared loading dialog and an exit hook. onEvent(ExitActionEvent) finishes
 * the activity. showLoading and hideLoading post their work to the UI thread and share the mDialog
 * field.
 */
package com.branoro.schedule.activity;

import android.app.Dialog;
import android.os.Bundle;

import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.DialogUtil;

public class MdBaseActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 退出事件
     */
    public void onEvent(ExitActionEvent evt) {
        finish();
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }
    @Override
    public void showLoading(final boolean cancelable) {
        // Posting to the UI thread lets any thread call this; a finishing activity gets no dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // A dialog already on screen is replaced, so calling twice leaves a single
                    // dialog that uses the newest cancelable flag.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    if (mDialog == null) {
                        mDialog = DialogUtil.showDialog(activity);
                    }
                    if (mDialog != null && !mDialog.isShowing()) {
                        // The one flag controls both back-press and outside-touch dismissal.
                        mDialog.setCancelable(cancelable);
                        mDialog.setCanceledOnTouchOutside(cancelable);
                        mDialog.show();
                    }
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    // Clearing the field makes the next showLoading create a fresh dialog.
                    mDialog = null;
                }
            }
        });
    }

    private Dialog mDialog;




    /**
     * Empty marker event; receiving it through onEvent closes this activity.
     */
    public static class ExitActionEvent{
    }
}
