package com.branoro.serviceno.event;

/**
 * Posted when the user's subscriptions changed: ADD after subscribing, DELETE after unsubscribing,
 * REFRESH when the list should be read again.
 */
public class ServiceSubscribeChangeEvent {

    public enum Action {ADD, REFRESH, DELETE}

    private final Action action;
    private final Integer sid;

    public ServiceSubscribeChangeEvent(Action action, Integer sid) {
        this.action = action;
        this.sid = sid;
    }

    public Action getAction() {
        return action;
    }

    public Integer getSid() {
        return sid;
    }
}
