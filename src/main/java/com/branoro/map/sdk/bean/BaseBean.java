/*
 * Base for the SDK beans: a main-thread Handler plus helpers that run work or show a toast on the
 * UI thread. The toast helpers read context, which this class never sets, and afterInject is the
 * subclasses' setup hook.
 */
package com.branoro.map.sdk.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class BaseBean {
    protected Context context;
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected void afterInject() {
    }

    /**
     * 切换到主线程运行
     *
     * @param runnable
     */
    protected void uiThread(Runnable runnable, boolean isREUSE) {
        // With isREUSE true, the runnable runs at once when already on the main thread; otherwise,
        // or with false, it is posted and runs after the current message.
        if (isREUSE) {//如果是复用线程则默认在当前UI线程运行
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        } else {
            uiThread(runnable);
        }
    }

    protected void uiThread(Runnable runnable) {
        this.handler.post(runnable);
    }

    @SuppressWarnings("deprecation")
    protected void toast(final int id) {
        uiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), id, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressWarnings("deprecation")
    protected void toast(final String msg) {
        // Empty messages are dropped; others may show at once when called on the main thread.
        if (!TextUtils.isEmpty(msg)) {
            uiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }, true);//如果是当前线程，则不切换
        }
    }
}
