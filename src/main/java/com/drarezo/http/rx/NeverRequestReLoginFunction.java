/*
 * retryWhen handler that never subscribes again. Each error from the notification stream is sent
 * back as an error, which ends the retry sequence and passes the original failure downstream. This
 * happens regardless of the retry count set by ExpiredRetry.
 */
package com.drarezo.http.rx;

import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 实现exception处理类
 */


public final class NeverRequestReLoginFunction<T> extends AbsRequestReLoginFunction<T> {

    public NeverRequestReLoginFunction() {
        super();
    }

    private NeverRequestReLoginFunction(int maxRetryCount) {
        super(maxRetryCount);
    }

    @Override
    public ObservableSource<Result<T>> apply(Observable<? extends Throwable> throwableObservable) {

        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<Result<T>>>() {
            @Override
            public ObservableSource<Result<T>> apply(Throwable throwable) throws Exception {
                // Returning an error here, instead of an item, is what tells retryWhen to stop and
                // pass on the failure.
                return Observable.error(throwable);
            }
        });
    }
}
