package com.branoro.events;

/**
 * The user's extended card info (signature, head photo) changed on the server and is to be
 * fetched again.
 */
public class RefreshExtInfoEvent {
}
