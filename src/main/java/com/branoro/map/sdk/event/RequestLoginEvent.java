package com.branoro.map.sdk.event;

/**
 * Posted when the session expired and could not be renewed: the user has to sign in again.
 */
public class RequestLoginEvent {
}
