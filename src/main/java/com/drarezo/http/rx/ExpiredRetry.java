/*
 * Transformer that checks each result for an expired token and lets the given re-login function
 * decide through retryWhen whether to subscribe again. The retry limit is 1 unless another value
 * is given.
 */
package com.drarezo.http.rx;

import android.support.annotation.NonNull;

import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 实现异常重试机制方便外部调用。
 */


public class ExpiredRetry<T extends Result> implements ObservableTransformer<T, T> {

    private static final int DEFAULT_MAX_RETRY = 1;

    private AbsRequestReLoginFunction<?> function;

    public ExpiredRetry(@NonNull AbsRequestReLoginFunction<?> function) {
        this(function, DEFAULT_MAX_RETRY);
    }

    public ExpiredRetry(@NonNull AbsRequestReLoginFunction<?> function, int maxRetryCount) {
        this.function = function;
        // The count is written into the function object itself, so every ExpiredRetry sharing that
        // function sees the last count set.
        this.function.setMaxRetryCount(maxRetryCount);
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // The check has to come before retryWhen, because only a token-expired result turned into
        // an error reaches the retry handler.
        return upstream
                .flatMap(new CheckReLoginFunction<T>())
                .retryWhen(function);
    }


}
