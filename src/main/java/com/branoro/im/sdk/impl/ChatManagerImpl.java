package com.branoro.im.sdk.impl;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.exception.IMSocketException;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.IMRequest;
import com.branoro.im.sdk.network.IMSocketClient;

import java.util.List;

public class ChatManagerImpl implements ChatManager {

    @Override
    public void sendBytes(byte[] data) {
        IMSocketClient client = MIMClient.getManager(IMSocketClient.class);
        if (client == null) throw new IMSocketException("ChatManager#sendBytes#not connected");
        client.sendRequest(data);
    }

    @Override
    public void sendGroupAssistantMsg(List<IMMessage> msgs) {
        // Each caller's message object is flagged in place before it is sent.
        for (IMMessage msg : msgs) {
            msg.addFlags(IMMessage.FLAG_GROUP_ASSISTANG);
            try {
                IMRequest.prepareIMMessage(msg, MIMClient.getManager(SqManager.class).generateSq()).request();
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }
}
