package com.drarezo.http.rx;

import android.content.Context;

/**
 * Turns a failed request into a failed {@link com.drarezo.http.result.Result} without reporting it
 * or showing a toast.
 */
public class OnHttpErrorNoReport<T> extends AbstractOnHttpError<T> {

    public OnHttpErrorNoReport(Context context) {
        super(context);
    }

    @Override
    public void report(Context context, Throwable e) {
    }
}
