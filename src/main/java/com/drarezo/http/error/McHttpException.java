package com.drarezo.http.error;

/**
 * A server result whose code is not a success code; the message may be null, in which case the
 * text mapped to the code is shown (ErrorHandler, SNErrorHandler).
 */
public class McHttpException extends RuntimeException {

    private final int errorCode;

    public McHttpException(int errorCode) {
        this(errorCode, null);
    }

    public McHttpException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
