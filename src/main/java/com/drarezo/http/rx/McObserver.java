/*
 * Base observer that routes each item to onSuccess or onError. A Result with code 1 or 200, or a
 * non-Result value, counts as success. Codes 30004 and 60004 become AccessTokenExpiredException,
 * and any other code becomes McHttpException. onError may show a toast, then calls onFailed, may
 * report, and finally calls onFinal. Items are ignored until onSubscribe has stored a live
 * Disposable.
 */
package com.drarezo.http.rx;

import android.content.Context;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class McObserver<T> implements Observer<T>, Disposable, Reportable {
    private static final String TAG = McObserver.class.getSimpleName();
    protected Disposable mDisposable;

    protected Context mContext;

    public McObserver(Context context) {
        mContext = context;
    }


    @Override
    public void onSubscribe(Disposable d) {
        //强制覆盖之前的Disposable
        mDisposable = d;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onNext(T value) {
        // isDisposed is also true while no Disposable has been stored, so items that arrive before
        // onSubscribe are dropped.
        if (!isDisposed()) {
            if (value instanceof Result) {
                int code = ((Result) value).getCode();
                String msg = ((Result) value).getMsg();
                switch (code) {
                    case 30004:
                    case 60004:
                        onError(new AccessTokenExpiredException(code, msg));
                        break;
                    case 1:
                    case 200:
                        // An exception from onSuccess skips this onFinal call and goes to onError,
                        // which runs onFinal itself. onFinal therefore runs once on either path
                        // when onSuccess throws.
                        try {
                            onSuccess(value);
                            onFinal();
                        } catch (Exception e) {
                            onError(e);
                        }
                        break;
                    default:
                        onError(new McHttpException(code, msg));
                        break;
                }
            } else {

                try {
                    onSuccess(value);
                    onFinal();
                } catch (Exception e) {
                    onError(e);
                }

            }
        }
    }


    /**
     * The order is fixed: optional toast, then onFailed, then optional report, then onFinal. A
     * subclass sees the failure before the cleanup in onFinal.
     */
    @Override
    public void onError(Throwable e) {

        if (showToast(e)) {
            ErrorHandler.showError(mContext, e);
        }
        onFailed(e);
        if (needToReport(e)) {
            report(mContext, e);
        }
        onFinal();
    }


    /**
     * 表示执行成功
     *
     * @param value body数据格式为指定泛型时，表示执行成功
     */
    public abstract void onSuccess(T value) throws Exception;

    /**
     * 表示执行失败
     *
     * @param e 异常
     */
    public abstract void onFailed(Throwable e);


    public void onFinal() {

    }

    /**
     * Completion does nothing, so onFinal runs once per item or error rather than when the stream
     * ends.
     */
    @Override
    public void onComplete() {

    }


    @Override
    public void dispose() {
        // The null check lets dispose be called safely before onSubscribe.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return mDisposable == null || mDisposable.isDisposed();
    }

    public boolean showToast(Throwable e) {
        return false;
    }

    @Override
    public boolean needToReport(Throwable e) {
        return false;
    }

}
