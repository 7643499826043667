package com.branoro.im.sdk.events;

/**
 * What changed between two settings caches: mode 1/3 service number added/removed, 2/4 group added/removed, 5 settings changed, 6 full sync.
 */
public class DiffCacheEvent {
    private int mode;
    private String sid;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
