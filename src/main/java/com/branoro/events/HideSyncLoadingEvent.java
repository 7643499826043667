package com.branoro.events;

/** Posted when the organisation sync has finished, so lists that show org data reload. */
public class HideSyncLoadingEvent {
}
