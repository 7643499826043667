/*
 * Unchecked exception that can keep the server response behind a failed request.
 */
package com.branoro.im.sdk.exception;

import android.annotation.SuppressLint;

import com.branoro.im.sdk.network.IMResponse;

public class IMResponseException extends RuntimeException {

    private IMResponse response;

    /**
     * Leaves response null.
     */
    public IMResponseException(Throwable throwable) {
        super(throwable);
    }

    @SuppressLint("DefaultLocale")
    public IMResponseException(IMResponse response) {
        // The message reads "[code] msg", e.g. code "401" and message "x" give "[401] x". The
        // response must not be null here, because both getters run before super.
        super(String.format("[%s] %s", response.getErrorCode(), response.getErrorMsg()));
        this.response = response;
    }

    public IMResponse getResponse() {
        return response;
    }

    public void setResponse(IMResponse response) {
        this.response = response;
    }
}
