/*
 * Marks an access-token-expired result. ErrorHandler.parseResult and McObserver build it from the
 * result's code and message.
 */
package com.drarezo.http.error;

public class AccessTokenExpiredException extends McHttpException {

    public AccessTokenExpiredException(int errorCode) {
        super(errorCode);
    }

    public AccessTokenExpiredException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
