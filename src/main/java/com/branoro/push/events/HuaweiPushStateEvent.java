package com.branoro.push.events;

/**
 * The push on/off state reported by the HMS push receiver.
 */
public class HuaweiPushStateEvent {
    private final boolean pushState;

    public HuaweiPushStateEvent(boolean pushState) {
        this.pushState = pushState;
    }

    public boolean isPushState() {
        return pushState;
    }
}
