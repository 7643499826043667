/*
 * Turns a stream of request errors into either auto-login attempts or terminal errors. Each error
 * is zipped with an index from Observable.range(0, maxRetryCount), so only the first maxRetryCount
 * errors pass on. When the range runs out, the zipped stream completes. An expired access token
 * with a non-empty secret key maps to the auto-login observable on the io scheduler; any other
 * error is re-emitted as an error.
 */
package com.branoro.map.sdk.rest.result;

import android.text.TextUtils;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbsRequestReLoginFunction;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public final class RequestReLoginFunction extends AbsRequestReLoginFunction<PwdLogin> {

    public RequestReLoginFunction() {
    }

    public RequestReLoginFunction(int maxRetryCount) {
        super(maxRetryCount);
    }


    @Override
    public ObservableSource<Result<PwdLogin>> apply(Observable<? extends Throwable> throwableObservable) {
        return throwableObservable
                .zipWith(Observable.range(0, maxRetryCount), new BiFunction<Throwable, Integer, Throwable>() {
                    @Override
                    public Throwable apply(Throwable throwable, Integer integer) throws Exception {
                        return throwable;
                    }
                })
                .flatMap(new Function<Throwable, ObservableSource<Result<PwdLogin>>>() {

                    @Override
                    public ObservableSource<Result<PwdLogin>> apply(Throwable throwable) throws Exception {
                        if (throwable instanceof AccessTokenExpiredException && !TextUtils.isEmpty(MapSDK.getSecretKey())) {
                            return ModuleBean.getInstance(MapSDK.getContext()).getAutoLoginObservable().subscribeOn(Schedulers.io());
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                });
    }

}
