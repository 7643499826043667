package com.branoro.events;

/**
 * Shows the web container's page at once (progress done).
 */
public class OpenWebviewEvent {
}
