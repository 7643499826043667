package com.branoro.events;

/**
 * The network changed; the type is ConnectivityManager's type of the active network, or -1 when
 * there is none.
 */
public class ConnectionChangeEvent {

    private final int type;

    public ConnectionChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
