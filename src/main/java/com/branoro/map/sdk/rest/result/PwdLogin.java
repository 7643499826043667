package com.branoro.map.sdk.rest.result;

import com.branoro.map.sdk.model.MapUserInfo;
import com.google.gson.JsonObject;

/**
 * The data of user/pwdlogin and user/autologin: the user, the session tokens and the privileges
 * (roles and app_access).
 */
public class PwdLogin {

    private MapUserInfo userInfo;
    private String accessToken;
    private String secretKey;
    private String ssoToken;
    private JsonObject privileges;

    public MapUserInfo getUserInfo() {
        return userInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public JsonObject getPrivileges() {
        return privileges;
    }
}
