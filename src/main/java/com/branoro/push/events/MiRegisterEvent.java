package com.branoro.push.events;

/**
 * The result of a MiPush registration, posted by the MiPush receiver.
 */
public class MiRegisterEvent {
    private final boolean success;

    public MiRegisterEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
