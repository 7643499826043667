package com.branoro.events;

/**
 * Asks for a fresh task count (badge) of the module with this identifier.
 */
public class RefreshModuleTaskCountEvent {

    private final String identifier;

    public RefreshModuleTaskCountEvent(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
