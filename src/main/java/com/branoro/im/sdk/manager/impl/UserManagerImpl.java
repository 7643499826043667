/*
 * Builds request bodies with IMRequest to refresh online status and to push the user's profile,
 * and sends each one through ChatManager.sendBytes; it keeps no state of its own.
 */
package com.branoro.im.sdk.manager.impl;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.UserManager;
import com.branoro.im.sdk.network.IMRequest;

public class UserManagerImpl implements UserManager {
    /**
     * 刷新在线状态
     */
    @Override
    public void refreshOnlineStatus(String[] users, String[] appkeys) {
        // The users and appkeys arrays are passed to IMRequest as given.
        byte[] body = IMRequest.prepareRefreshOnlineStatus(users, appkeys);
        MIMClient.getManager(ChatManager.class).sendBytes(body);
    }

    /**
     * 更新个人信息到服务器
     */
    @Override
    public void updateMyInfo(String uid, String nickName, String avatar, String createTime, String updateTime) {
        byte[] body = IMRequest.prepareUpdateMyInfo(uid, nickName, avatar, createTime, updateTime);
        MIMClient.getManager(ChatManager.class).sendBytes(body);
    }
}
