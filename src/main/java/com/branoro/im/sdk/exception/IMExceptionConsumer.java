package com.branoro.im.sdk.exception;

import android.util.Log;

import com.branoro.im.sdk.network.IMResponse;

import io.reactivex.functions.Consumer;

public abstract class IMExceptionConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {
        // An IMResponseException goes to onError with the response's code and message, or with
        // "-1" and its own message when it was built without a response. Any other error is only
        // logged.
        if (throwable instanceof IMResponseException) {
            IMResponseException ime = (IMResponseException) throwable;
            IMResponse response = ime.getResponse();
            onError(response == null ? "-1" : response.getErrorCode(),
                    response == null ? ime.getLocalizedMessage() : response.getErrorMsg());
        } else {
            Log.d("MLog", throwable.getLocalizedMessage());
        }
    }

    public abstract void onError(String errorCode, String errorMsg);
}
