/*
 * Unchecked exception for socket failures, holding only a message.
 */
package com.branoro.im.sdk.exception;

public class IMSocketException extends RuntimeException {

    public IMSocketException(String message) {
        super(message);
    }
}
