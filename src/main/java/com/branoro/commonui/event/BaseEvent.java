package com.branoro.commonui.event;

/**
 * Base type of the events that every BaseActivity receives (sticky).
 */
public class BaseEvent {
}
