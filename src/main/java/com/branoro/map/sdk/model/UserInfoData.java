package com.branoro.map.sdk.model;

/**
 * The data of user/get: the signed-in user.
 */
public class UserInfoData {

    private MapUserInfo userInfo;

    public MapUserInfo getUserInfo() {
        return userInfo;
    }
}
