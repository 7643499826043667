package com.branoro.events;

/**
 * A member was picked to be mentioned in the chat of session sid: the chat inserts the mention.
 */
public class AtUserEvent {
    private final String sid;
    private final String uid;
    private final String nickname;
    private final String appkey;

    public AtUserEvent(String sid, String uid, String nickname, String appkey) {
        this.sid = sid;
        this.uid = uid;
        this.nickname = nickname;
        this.appkey = appkey;
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAppkey() {
        return appkey;
    }
}
