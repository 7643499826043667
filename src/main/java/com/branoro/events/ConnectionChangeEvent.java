package com.branoro.events;

/**
 * The network changed: the type is ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 when there
 * is no active network (posted by ConnectionChangeReceiver).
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
