/*
 * Pairs a user's uid with the URL of that user's avatar picture.
 */
package com.branoro.map.sdk.rest.result;

public class AvatarInfo {

    private String uid;
    private String url;

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }
}
