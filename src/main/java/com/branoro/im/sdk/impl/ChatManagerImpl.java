package com.branoro.im.sdk.impl;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.exception.IMSocketException;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.network.IMSocketClient;

public class ChatManagerImpl implements ChatManager {

    @Override
    public void sendBytes(byte[] data) {
        IMSocketClient client = MIMClient.getManager(IMSocketClient.class);
        if (client == null) throw new IMSocketException("ChatManager#sendBytes#not connected");
        client.sendRequest(data);
    }
}
