/*
 * Declares refreshing online status from arrays of sids and appkeys, and updating the user's own
 * profile fields.
 */
package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.OnlineStatusUser;

public interface UserManager {
    OnlineStatusUser refreshOnlineStatus(String[] sids, String[] appkeys);
    void updateMyInfo(String account, String nick, String avatar, String createTime, String updateTime);
}
