/*
 * Holds the accepted IMMessage, set through setMessage after construction and null until then.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;

/**
 * A message the server accepted.
 */
public class MessageSentEvent {
    private IMMessage message;

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
