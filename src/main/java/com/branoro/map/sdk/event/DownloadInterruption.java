package com.branoro.map.sdk.event;

/**
 * The app-update download stopped before it was complete.
 */
public class DownloadInterruption {
}
