package com.branoro.events;

/** The outcome of the IM login, posted sticky so screens opened later still see it. */
public class McLoginEvent {
    private final boolean success;

    public McLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
