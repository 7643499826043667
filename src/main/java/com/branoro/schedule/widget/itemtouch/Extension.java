package com.branoro.schedule.widget.itemtouch;

/** A row that a swipe opens as far as its action area. */
public interface Extension {
    float getActionWidth();
}
