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
     * Sends each message flagged as a group-assistant message; blocks until the server answered.
     */
    void sendGroupAssistantMsg(List<IMMessage> msgs);
}
