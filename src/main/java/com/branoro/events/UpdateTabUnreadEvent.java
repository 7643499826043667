package com.branoro.events;

/** Posted by a module page (common plug-in): the unread count to show on the tab of a module. */
public class UpdateTabUnreadEvent {

    private final int count;
    private final String identifier;

    public UpdateTabUnreadEvent(int count, String identifier) {
        this.count = count;
        this.identifier = identifier;
    }

    public int getCount() {
        return count;
    }

    public String getIdentifier() {
        return identifier;
    }
}
