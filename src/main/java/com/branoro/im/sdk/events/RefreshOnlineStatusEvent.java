/*
 * Mutable event holding a list of online-status users; the list reference is stored exactly as
 * given, and the setter can replace it after construction.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.OnlineStatusUser;

import java.util.List;

public class RefreshOnlineStatusEvent {
    private List<OnlineStatusUser> users;

    public RefreshOnlineStatusEvent(List<OnlineStatusUser> users) {
        this.users = users;
    }

    public List<OnlineStatusUser> getUsers() {
        return users;
    }

    public void setUsers(List<OnlineStatusUser> users) {
        this.users = users;
    }
}
