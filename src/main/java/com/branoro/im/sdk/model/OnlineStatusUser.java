package com.branoro.im.sdk.model;

/**
 * Reply of user/refreshOnlineStatus.
 */
public class OnlineStatusUser {
}
