/*
 * Checked exception with an optional message and no extra state.
 */
package com.drarezo.http.error;

public class McException extends Exception {
    public McException() {
    }

    public McException(String message) {
        super(message);
    }
}
