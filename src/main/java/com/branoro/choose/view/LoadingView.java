/*
 * Loading-indicator contract; both methods are annotated for calls on the UI thread.
 */
package com.branoro.choose.view;

import android.support.annotation.UiThread;

public interface LoadingView {
    @UiThread
    void showLoading(boolean bShow);

    @UiThread
    void hideLoading();
}
