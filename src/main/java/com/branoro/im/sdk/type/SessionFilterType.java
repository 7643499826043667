package com.branoro.im.sdk.type;

/**
 * Which sessions the session list shows (the filter popup of the messages tab).
 */
public enum SessionFilterType {
    ALL, UNREAD, GROUP, SERVICE_NO
}
