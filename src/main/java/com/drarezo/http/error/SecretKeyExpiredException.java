/*
 * McHttpException subtype for an expired secret key, carrying only the error code and optional
 * message.
 */
package com.drarezo.http.error;

public class SecretKeyExpiredException extends McHttpException {

    public SecretKeyExpiredException(int errorCode) {
        super(errorCode);
    }

    public SecretKeyExpiredException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
