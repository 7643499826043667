package com.branoro.commonui.event;

/**
 * Posted when a session's read state must be refreshed.
 */
public class SessionUpdateReadEvent {
}
