package com.branoro.im.sdk.events;

/**
 * Loading the team list failed.
 */
public class TeamLoadedFailedEvent {
}
