package com.branoro.map.sdk.rest.result;

/**
 * A screenshot of a module from app/widget/snapshot.
 */
public class Snapshot {

    private String url;

    public String getUrl() {
        return url;
    }
}
