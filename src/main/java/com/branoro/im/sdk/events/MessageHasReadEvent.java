package com.branoro.im.sdk.events;

/**
 * Read notice of messages; body is the notice's JSON.
 */
public class MessageHasReadEvent {
    public String body;

    public MessageHasReadEvent(String body) {
        this.body = body;
    }
}
