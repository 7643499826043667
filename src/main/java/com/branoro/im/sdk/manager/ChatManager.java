package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.IMMessage;

import java.util.List;

/**
 * Sends frames on the IM connection.
 */
public interface ChatManager {
    /**
     * Throws IMSocketException when the connection is not open.
     */
    void sendBytes(byte[] data);

    /**
     * Stores the message as sending, sends it as talk/msg and waits for the server's ack on a
     * worker thread; then MessageSentEvent (mid and time from the ack) or MessageSentErrorEvent.
     */
    void sendMsg(IMMessage msg);

    /**
     * Sends each message as sendMsg does, flagged as a group-assistant message.
     */
    void sendGroupAssistantMsg(List<IMMessage> msgs);
}
