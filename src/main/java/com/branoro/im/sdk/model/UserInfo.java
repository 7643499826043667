/*
 * Holds a user's profile: account, nick, avatar and two timestamps. UpdateMyInfoReq carries one as
 * its user payload. The created_at and updated_at values stay strings exactly as set, with no
 * parsing or checks.
 */
package com.branoro.im.sdk.model;

/**
 * The user's own profile as sent by user updates.
 */
public class UserInfo {
    private String account;
    private String nick;
    private String avatar;
    /**
     * Both timestamps are opaque strings here; any date format rule belongs to whoever fills them.
     */
    private String created_at;
    private String updated_at;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
