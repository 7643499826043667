/*
 * Shows and hides one shared loading dialog, always doing the dialog work on the main thread by
 * posting to a Handler bound to the main Looper. A lazily created singleton holds the current
 * Dialog in mDialog. showLoading replaces any showing dialog with a new one from DialogUtil, and
 * hideLoading dismisses it. Both methods post to the same main-thread queue, so they run in the
 * order they were called, and a hide posted after a show dismisses that show's dialog.
 */
package com.branoro.luckymoney.bean;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.branoro.commonui.util.DialogUtil;

public class DialogBean {

    private Dialog mDialog;
    /**
     * Created when the class loads and bound to the main Looper, so the posted runnables run on
     * the UI thread whichever thread calls showLoading or hideLoading.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DialogBean() {
    }

    private static DialogBean instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DialogBean getInstance() {
        if (instance == null) {
            instance = new DialogBean();
        }
        return instance;
    }


    public void showLoading(final Activity activity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Skips showing when the activity is finishing, since its window may already
                    // be going away.
                    if (activity.isFinishing())
                        return;

                    // A dialog still on screen is dropped so the new one is built for the given
                    // activity.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    if (mDialog == null) {
                        mDialog = DialogUtil.showDialog(activity);
                        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The listener may fire after mDialog already points to a newer
                                // dialog, so it clears the field only when the dismissed dialog is
                                // still the current one.
                                if (mDialog == dialog) mDialog = null;
                            }
                        });
                    }

                    // A cancel by back press or outside touch dismisses the dialog, which runs the
                    // listener above and clears mDialog.
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.setCancelable(true);
                        mDialog.setCanceledOnTouchOutside(true);
                        mDialog.show();
                    }
                } catch (Exception e) {
                    // Errors are logged and swallowed, so a failed show does not throw on the main
                    // thread.
                    Log.e("Mlog", e.getMessage());
                }
            }
        });
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public void hideLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                } catch (Exception e) {
                    Log.e("Mlog", e.getMessage());
                }
            }
        });

    }
}
