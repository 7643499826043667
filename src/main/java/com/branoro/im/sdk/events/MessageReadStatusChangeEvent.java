/*
 * Wraps the one IMMessage whose read state changed; the object itself is held, so readers see its
 * current fields.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;

/**
 * The read state of a message changed.
 */
public class MessageReadStatusChangeEvent {
    private IMMessage message;

    public MessageReadStatusChangeEvent(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
