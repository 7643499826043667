/*
 * Returns true for a P2P file-tip notification when a stored message already has the same rebuilt
 * body. Other subtypes and parse errors return false.
 */
package com.branoro.im.sdk.filter;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;

import org.json.JSONObject;

/**
 * 过滤已经下载的消息
 */
public class DownloadedMsgFilter implements MsgFilter {
    @Override
    public boolean filter(IMMessage msg) {
        if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP) {
            try {
                JSONObject jsonObject = new JSONObject(msg.getBody());
                String senderId = jsonObject.optString("sid");
                String taskId = jsonObject.optString("taskId");
                String fileName = jsonObject.optString("fName");

                // The body is replaced in place with "fName|,|taskId|,|sid" before counting. The
                // message keeps that new body even when the result is false.
                String body = fileName + "|,|" + taskId + "|,|" + senderId;
                msg.setBody(body);
                return MIMClient.getManager(MessageManager.class).countByBody(body) > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
