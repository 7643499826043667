/*
 * Stand-in for the security SDK's (not served) failure type.
 */
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    public SecException(String message) {
        super(message);
    }
}
