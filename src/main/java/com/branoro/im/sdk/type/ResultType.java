package com.branoro.im.sdk.type;

/**
 * Outcome carried by the group events.
 */
public enum ResultType {
    SUCCESS, FAILED
}
