package com.branoro.commonui.event;

/**
 * Posted when a meeting has been added.
 */
public class MeetingAddEvent {
}
