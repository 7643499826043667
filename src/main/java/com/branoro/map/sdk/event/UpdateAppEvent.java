package com.branoro.map.sdk.event;

/**
 * Asks the open web container to check for a newer app version (posted through
 * IApplication.postUpdateAppEvent).
 */
public class UpdateAppEvent {
}
