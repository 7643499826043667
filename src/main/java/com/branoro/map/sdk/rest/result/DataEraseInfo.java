package com.branoro.map.sdk.rest.result;

/**
 * A pending remote data erase from dataErase/waitingExecute.
 */
public class DataEraseInfo {

    private int id;

    public int getId() {
        return id;
    }
}
