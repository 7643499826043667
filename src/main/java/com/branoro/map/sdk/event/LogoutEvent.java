package com.branoro.map.sdk.event;

/**
 * Posted when the user signs out; the main screen closes on it.
 */
public class LogoutEvent {
}
