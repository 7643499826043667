/*
 * True only for a chat-file message sent by this side whose raw body contains exactly "online":1.
 */
package com.branoro.im.sdk.filter;

import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;

public class OnLineFileSenderFilter implements MsgFilter {
    @Override
    public boolean filter(IMMessage msg) {
        try {
            // The match is on text, so "online": 1 with a space does not count. A null body
            // throws, and the catch turns that into false.
            boolean containsOnLine = msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE && msg.getBody()
                    .contains("\"online\":1");
            return containsOnLine && msg.isSender();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
