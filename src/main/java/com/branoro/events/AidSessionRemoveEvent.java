package com.branoro.events;

/**
 * The aid session (1 group assistant, 2 service-number assistant) left the session list.
 */
public class AidSessionRemoveEvent {
    private int aidType;

    public AidSessionRemoveEvent(int aidType) {
        this.aidType = aidType;
    }

    public int getAidType() {
        return aidType;
    }
}
