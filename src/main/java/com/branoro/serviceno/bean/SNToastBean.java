/*
 * Shows short toasts from any thread through one shared instance. getInstance builds the instance
 * on its first call from the application context, so the contexts passed by later callers are not
 * used. Each showToast overload shows the toast at once when called on the main thread, and
 * otherwise uses RxJava to run the same call on the main thread.
 */
package com.branoro.serviceno.bean;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

public class SNToastBean {
    /**
     * Holds the application context rather than the caller's, since the single instance outlives
     * any one caller.
     */
    Context context;

    private SNToastBean(Context context) {
        this.context = context;
    }

    private static SNToastBean instance;

    public static SNToastBean getInstance(Context context) {
        if (instance == null) {
            instance = new SNToastBean(context.getApplicationContext());
        }
        return instance;
    }

    public void showToast(final String message) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(message)) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                // Observable.empty() emits no items and completes at once; subscribing on the
                // main-thread scheduler makes that completion, and so the doOnTerminate action,
                // run on the main thread.
                Observable.empty()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        })
                        .subscribe();
            }
        }
    }

    /**
     * Unlike the String overload, the id is not checked; it is passed to Toast as a string
     * resource id.
     */
    public void showToast(final int messageId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
        } else {
            Observable.empty()
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .subscribe();
        }
    }
}
