/*
 * Shows toasts on the Android main thread whatever thread the caller is on. Each method subscribes
 * to an empty Observable with subscribeOn(mainThread). The subscription then runs on the main
 * thread, and so does the immediate completion that fires doOnTerminate, where the toast is built
 * and shown.
 */
package com.branoro.bean;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.branoro.commonui.CommonApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

public class ToastBean {
    private Context mContext;

    /**
     * Returns a new instance on every call rather than caching one.
     */
    public static ToastBean getInstance() {
        return new ToastBean(CommonApplication.getAppContext());
    }

    private ToastBean(Context context) {
        mContext = context;
    }

    public void showToast(final String message) {
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }).subscribe();

    }

    public void showToast(final int messageId) {
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                Toast.makeText(mContext, messageId, Toast.LENGTH_SHORT).show();
            }
        }).subscribe();
    }

    /**
     * Formats on the caller's thread with String.format, e.g. "%d files" with 3 gives "3 files".
     * It then shows the result through the String overload.
     */
    public void showToast(final int messageId, Object... args) {
        String msg = mContext.getResources().getString(messageId);
        showToast(String.format(msg, args));
    }

    public void showSuccessToast(final Context context, final int layoutId) {
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                Toast toast = new Toast(context);
                toast.setGravity(Gravity.CENTER, 0, 0);
                // Inflating with a null parent means the layout's root view does not get its own
                // layout parameters applied. The toast is centred and stays for the long duration.
                View view = LayoutInflater.from(context).inflate(layoutId, null);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        }).subscribe();
    }
}
