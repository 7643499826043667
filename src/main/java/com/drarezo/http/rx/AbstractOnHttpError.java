/*
 * Error-recovery function for an Rx chain that may report the failure and show a toast, then
 * replaces the error with a single Result from Result.httpError. Downstream therefore receives a
 * normal item instead of an error. Subclasses turn reporting or toasts on by overriding
 * needToReport or showToast, both of which return false here.
 */
package com.drarezo.http.rx;

import android.content.Context;

import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 公共异常处理类抽取，尽量减少外部对错误异常的处理
 */


public abstract class AbstractOnHttpError<T> implements Function<Throwable, ObservableSource<Result<T>>>, Reportable {

    private Context mContext;

    public AbstractOnHttpError(Context context) {
        mContext = context;
    }

    @Override
    public ObservableSource<Result<T>> apply(Throwable throwable) throws Exception {
        if (needToReport(throwable)) {
            report(mContext, throwable);
        }
        if (showToast(throwable)) {
            // The application context is passed so the toast does not depend on the lifetime of
            // the Activity.
            ErrorHandler.showError(mContext.getApplicationContext(), throwable);
        }
        // The throwable's message is passed as is and may be null.
        return Observable.just(Result.<T>httpError(throwable.getMessage()));
    }

    @Override
    public boolean needToReport(Throwable e) {
        return false;
    }

    public boolean showToast(Throwable e) {
        return false;
    }
}
