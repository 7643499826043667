/*
 * Sends chat messages through the IM socket. sendMsg fills a missing mid, sid, receiver and
 * timestamp, stores the message as sending with a fresh sq, then runs the request on the client's
 * thread pool and stores the outcome. On success the server's mid and timestamp, when present,
 * replace the local ones and a sent event follows; on an error reply, no reply or an exception the
 * message is stored as failed and an error event carries a {code,msg} JSON.
 */
package com.branoro.im.sdk.impl;

import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.exception.IMSocketException;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.IMRequest;
import com.branoro.im.sdk.network.IMResponse;
import com.branoro.im.sdk.network.IMSocketClient;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

public class ChatManagerImpl implements ChatManager {

    @Override
    public void sendBytes(byte[] data) {
        IMSocketClient client = MIMClient.getManager(IMSocketClient.class);
        // With no socket client nothing can be sent, so the call throws the unchecked
        // IMSocketException to the caller instead of dropping the bytes.
        if (client == null) throw new IMSocketException("ChatManager#sendBytes#not connected");
        client.sendRequest(data);
    }

    @Override
    public void sendMsg(final IMMessage msg) {
        // A random UUID lets the message be stored before the server replies.
        if (TextUtils.isEmpty(msg.getMid())) {
            msg.setMid(UUID.randomUUID().toString());
        }
        if (TextUtils.isEmpty(msg.getSId())) {
            msg.setSId(MIMClient.getManager(SidManager.class).getChatSid(msg.getFId(), msg.getToId()));
        }
        // A one-to-one message names its receiver, so its read state can be shown.
        if (TextUtils.isEmpty(msg.getAtIds())
                && MIMClient.getManager(SidManager.class).getType(msg.getSId()) == SidType.CONTACT) {
            msg.setAtIds(msg.getToId());
        }
        // Zero means unset, so a timestamp given by the caller is kept.
        if (msg.getTimestamp() == 0) {
            msg.setTimestamp(System.currentTimeMillis());
        }
        // Read and recall notices are sent like messages but not shown in the chat.
        msg.setVisible(msg.getType() == MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue() ? 0 : 1);
        msg.setIsLocalRead(1);
        msg.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
        // The same sq is stored on the message and passed to prepareIMMessage for the request.
        final int sq = MIMClient.getManager(SqManager.class).generateSq();
        msg.setSq(sq);
        final MessageManager messageManager = MIMClient.getManager(MessageManager.class);
        // Stored as sending before the background request starts, so the message exists locally
        // even if no reply ever comes.
        messageManager.createOrUpdate(msg);
        // The request blocks, so it runs on the thread pool and sendMsg returns at once; the task
        // keeps changing this msg object afterwards.
        MIMClient.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                EventManager eventManager = MIMClient.getManager(EventManager.class);
                IMResponse response;
                try {
                    // Any exception is logged and then handled like no answer.
                    response = IMRequest.prepareIMMessage(msg, sq).request();
                } catch (Exception e) {
                    MLog.e(e);
                    response = null;
                }
                if (response != null && response.isSuccess()) {
                    JSONObject ack = response.getDataObject();
                    if (ack != null) {
                        // optString and optLong keep the local values when the ack lacks a field.
                        msg.setMid(ack.optString("mid", msg.getMid()));
                        msg.setTimestamp(ack.optLong("timestamp", msg.getTimestamp()));
                    }
                    msg.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState());
                    // Stored before posting, so subscribers that read the store see the final
                    // state.
                    messageManager.createOrUpdate(msg);
                    eventManager.postMessageSentEvent(msg);
                } else {
                    msg.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_FAILED.getState());
                    messageManager.createOrUpdate(msg);
                    String code = response == null ? "-1" : response.getErrorCode();
                    String text = response == null ? "no answer" : response.getErrorMsg();
                    JSONObject err = new JSONObject();
                    try {
                        // isDigitsOnly is true for an empty string, hence the isEmpty check: "403"
                        // gives 403, while "" or "-5" gives -1; a digit string too large for int
                        // throws, and the empty catch leaves err without either field.
                        err.put("code", TextUtils.isDigitsOnly(code) && !TextUtils.isEmpty(code) ? Integer.parseInt(code) : -1);
                        err.put("msg", text);
                    } catch (Exception ignore) {
                    }
                    eventManager.postMessageSentErrorEvent(msg, err.toString());
                }
            }
        });
    }

    @Override
    public void sendGroupAssistantMsg(List<IMMessage> msgs) {
        // Each caller's message object is flagged in place before it is sent.
        for (IMMessage msg : msgs) {
            // Each message gets its own sq and its own background request; nothing is batched.
            msg.addFlags(IMMessage.FLAG_GROUP_ASSISTANG);
            sendMsg(msg);
        }
    }
}
