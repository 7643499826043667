package com.branoro.commonui.type;

/**
 * Kind of page a web screen shows, passed as the {@code userAgent} extra.
 */
public enum UserAgentType {
    AppStore("AppStore %s %s"),
    Unknown("Unknown %s %s");

    private final String agent;

    UserAgentType(String agent) {
        this.agent = agent;
    }

    /** The user-agent suffix; formatted with the app version and the language. */
    public String getAgent() {
        return agent;
    }
}
