package com.branoro.im.sdk.events;

/**
 * Whether a shared file still exists on the server.
 */
public class CheckFileExistEvent {
    private boolean exist;

    public CheckFileExistEvent(boolean exist) {
        this.exist = exist;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
