/*
 * Checked exception for a not-logged-in state, built from a cause or a message.
 */
package com.branoro.im.sdk.exception;

public class IMNotLoginException extends Exception {

    public IMNotLoginException(Throwable throwable) {
        super(throwable);
    }

    public IMNotLoginException(String errorMsg) {
        super(errorMsg);
    }
}
