/*
 * Rx error handler for HTTP calls: apply logs each throwable before the base class handles it, and
 * report forwards throwables to the organisation context's reportException. The base class is
 * given the application context, while the org context is kept for reporting.
 */
package com.branoro.rest.result;

import android.content.Context;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbstractOnHttpError;
import com.branoro.IOrgContext;
import com.branoro.common.sdk.log.MLog;

import io.reactivex.ObservableSource;

public class OnHttpError<T> extends AbstractOnHttpError<T> {

    private IOrgContext mContext;

    public OnHttpError(IOrgContext context) {
        super(context.getApplicationContext());
        mContext = context;
    }

    @Override
    public ObservableSource<Result<T>> apply(Throwable throwable) throws Exception {
        MLog.e(throwable);
        return super.apply(throwable);
    }

    @Override
    public void report(Context context, Throwable throwable) {
        mContext.reportException(throwable);
    }
}
