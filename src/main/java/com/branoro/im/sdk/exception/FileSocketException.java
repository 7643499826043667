/*
 * Unchecked exception for file socket failures, keeping a message and its cause.
 */
package com.branoro.im.sdk.exception;

public class FileSocketException extends RuntimeException {
    public FileSocketException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
