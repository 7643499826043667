package com.branoro.im.sdk.newgroup;

import com.branoro.common.sdk.log.MLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one REST result: onSuccess with the value, onFailed with any error (also an error
 * thrown by onSuccess); showToast tells whether the error should be shown to the user.
 */
public abstract class ImObserver<T> implements Observer<T> {

    public abstract void onSuccess(T t) throws Exception;

    public abstract void onFailed(Throwable throwable);

    public abstract boolean showToast(Throwable throwable);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        try {
            onSuccess(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        MLog.e(e);
        onFailed(e);
    }

    @Override
    public void onComplete() {
    }
}
