/*
 * Collects message fields through chained setters, then build copies them into a new IMMessage.
 * The sender id, name and app key come from MIMClient and ConnectApplication at build time. The
 * type is always MESSAGE_CHAT. build only constructs the message; it neither sends nor stores it,
 * and sets no mid or delivery state.
 */
package com.branoro.bean;

import android.text.TextUtils;

import com.branoro.ConnectApplication;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;

/**
 * Builds a chat message from the current user: session, receiver, subtype, body and mentions.
 */
public class MessageBuilder {
    private String sid;
    private String uid;
    private MessageType.SubType subType;
    private String body;
    private String atIds;
    private String atAppkeys;
    /**
     * A null or empty toAppkey makes build use the user's own app key.
     */
    private String toAppkey;

    public static MessageBuilder builder() {
        return new MessageBuilder();
    }

    public MessageBuilder sid(String sid) {
        this.sid = sid;
        return this;
    }

    public MessageBuilder uid(String uid) {
        this.uid = uid;
        return this;
    }

    public MessageBuilder subType(MessageType.SubType subType) {
        this.subType = subType;
        return this;
    }

    public MessageBuilder body(String body) {
        this.body = body;
        return this;
    }

    public MessageBuilder atIds(String atIds) {
        this.atIds = atIds;
        return this;
    }

    public MessageBuilder atAppkeys(String atAppkeys) {
        this.atAppkeys = atAppkeys;
        return this;
    }

    public MessageBuilder toAppkey(String toAppkey) {
        this.toAppkey = toAppkey;
        return this;
    }

    public IMMessage build() {
        IMMessage message = new IMMessage();
        message.setSId(sid);
        message.setToId(uid);
        message.setFId(MIMClient.getUsername());
        message.setFName(ConnectApplication.getInstance().getLastName());
        message.setfApp(MIMClient.getAppKey());
        message.setApp_key(TextUtils.isEmpty(toAppkey) ? MIMClient.getAppKey() : toAppkey);
        message.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        // subType must be set before build, or this line throws NullPointerException.
        message.setSubType(subType.getValue());
        message.setBody(body);
        // The mention fields are copied even when null.
        message.setAtIds(atIds);
        message.setAtAppkeys(atAppkeys);
        // The timestamp is taken when build runs, not when the setters were called.
        message.setTimestamp(System.currentTimeMillis());
        return message;
    }
}
