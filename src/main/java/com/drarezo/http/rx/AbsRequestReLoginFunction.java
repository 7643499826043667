package com.drarezo.http.rx;

import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * The retryWhen handler of ExpiredRetry: it turns an expired-token error into a re-login whose
 * success resubscribes the request, at most maxRetryCount times.
 */
public abstract class AbsRequestReLoginFunction<T> implements Function<Observable<? extends Throwable>, ObservableSource<Result<T>>> {

    protected int maxRetryCount = 1;

    public AbsRequestReLoginFunction() {
    }

    public AbsRequestReLoginFunction(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }
}
