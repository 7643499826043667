package com.branoro.events;

/**
 * The total unread count of the session list changed; the main screen shows it on its tab.
 */
public class RefreshHomeUnreadEvent {
    private int count;

    public RefreshHomeUnreadEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
