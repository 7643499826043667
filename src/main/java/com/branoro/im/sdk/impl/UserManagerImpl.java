/*
 * Sends user requests: an online-status query for sids with their app keys, answered as
 * OnlineStatusUser, and an update of the user's profile that returns nothing.
 */
package com.branoro.im.sdk.impl;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.UserManager;
import com.branoro.im.sdk.model.OnlineStatusUser;
import com.branoro.im.sdk.network.IMRequest;
import com.branoro.im.sdk.network.RequestWrapper;

public class UserManagerImpl implements UserManager {
    @Override
    public OnlineStatusUser refreshOnlineStatus(String[] sids, String[] appkeys) {
        RequestWrapper wrapper = IMRequest.prepareRefreshOnlineStatus(sids, appkeys);
        // When the wrapper reports an existing request, null is returned and request is never
        // called. Otherwise the reply is parsed into OnlineStatusUser.
        if (wrapper.existRequest()) {
            return null;
        }

        return wrapper.request(OnlineStatusUser.class);
    }

    @Override
    public void updateMyInfo(String account, String nick, String avatar, String createTime, String updateTime) {
        // Packs the profile fields into bytes and hands them to ChatManager, and no reply is read.
        byte[] b = IMRequest.prepareUpdateMyInfo(account, nick, avatar, createTime, updateTime);
        MIMClient.getManager(ChatManager.class).sendBytes(b);
    }
}
