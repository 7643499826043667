/*
 * Immutable event holding one long value, fixed when it is built.
 */
package com.branoro.im.sdk.events;

public class HeartBeatEvent {
    private long now;

    public long getNow() {
        return now;
    }

    public HeartBeatEvent(long v) {
        now = v;
    }
}
