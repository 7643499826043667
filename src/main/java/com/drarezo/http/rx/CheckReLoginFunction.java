/*
 * A flatMap step that turns a result carrying a token-expired code into an error signal, which a
 * later retryWhen can react to. Any other result passes through unchanged as a single item.
 */
package com.drarezo.http.rx;

import android.support.annotation.NonNull;

import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

final class CheckReLoginFunction<T extends Result> implements Function<T, ObservableSource<T>> {
    @Override
    public ObservableSource<T> apply(@NonNull T result) {
        Exception exception = ErrorHandler.parseResult(result);
        return exception != null ? Observable.<T>error(exception) : Observable.just(result);
    }
}
