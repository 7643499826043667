package com.branoro.im.sdk.exception;

import android.util.Log;

import io.reactivex.functions.Consumer;

public abstract class IMExceptionConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {
        // An IMResponseException goes to onError with the response's code and message. Any other
        // error is only logged.
        if (throwable instanceof IMResponseException) {
            IMResponseException ime = (IMResponseException) throwable;
            onError(ime.getResponse().getErrorCode(), ime.getResponse().getErrorMsg());
        } else {
            Log.d("MLog", throwable.getLocalizedMessage());
        }
    }

    public abstract void onError(String errorCode, String errorMsg);
}
