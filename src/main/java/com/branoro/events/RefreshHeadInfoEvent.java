package com.branoro.events;

/** Posted when the user's own head photo has a new URL. */
public class RefreshHeadInfoEvent {
    private final String url;

    public RefreshHeadInfoEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
