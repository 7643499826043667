package com.branoro.im.sdk.events;

/**
 * The other user of a one-to-one session is typing (his input notice arrived).
 */
public class MessageInputtingEvent {
    public final String sid;
    public final String from;

    public MessageInputtingEvent(String sid, String from) {
        this.sid = sid;
        this.from = from;
    }
}
