package com.branoro.push.events;

/**
 * A push token delivered by the HMS push receiver.
 */
public class HuaweiTokenEvent {
    private final String belongId;
    private final String token;

    public HuaweiTokenEvent(String belongId, String token) {
        this.belongId = belongId;
        this.token = token;
    }

    public String getBelongId() {
        return belongId;
    }

    public String getToken() {
        return token;
    }
}
