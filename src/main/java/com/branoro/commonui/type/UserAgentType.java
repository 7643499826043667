package com.branoro.commonui.type;

/**
 * Kind of page a web screen shows, passed as the {@code userAgent} extra.
 */
public enum UserAgentType {
    AppStore,
    Unknown
}
