package com.branoro.commonui.event;

/**
 * Carries the security token fetched after a {@link WTokenStartEvent}; null when none was had.
 */
public class WTokenEvent {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
