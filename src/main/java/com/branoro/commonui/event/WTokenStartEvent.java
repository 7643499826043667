package com.branoro.commonui.event;

/**
 * Asks for a security token; the answer comes back as a {@link WTokenEvent}.
 */
public class WTokenStartEvent {
}
