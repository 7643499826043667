package com.branoro.im.sdk.model;

/**
 * The logged-in IM user as the host app sees it.
 */
public class IMUserInfo {
    private String username;
    private String accessToken;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
