package com.branoro.im.sdk.events;

/**
 * Recall notice of messages; body is the notice's JSON with a "mids" array.
 */
public class MessageRecallEvent {
    public String body;

    public MessageRecallEvent(String body) {
        this.body = body;
    }
}
