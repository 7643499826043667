package com.branoro.bean;

import android.text.TextUtils;

import com.branoro.ConnectApplication;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.impl.FileManagerImpl;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat screen's messages: builds and sends them through the IM SDK, reads a session's history
 * from the local store, and sends the read and recall notices.
 */
public class ChatBean {
    /** A message can be recalled by its sender for this long after it was sent. */
    public static final long RECALL_TIME_LIMIT = 2 * 60 * 1000;
    private static final int HISTORY_PAGE = 20;
    /** The scene of team messages, as SessionBean and MessageManager.createTeamMsg write it. */
    private static final String SCENE_TEAM = "team_g";

    private static ChatBean instance;

    public static ChatBean getInstance() {
        if (instance == null) {
            instance = new ChatBean();
        }
        return instance;
    }

    /**
     * Sends a text message to the user (or team) uid of the session sid.
     */
    public IMMessage chatTextMessage(String sid, String uid, String text, String crossDomainAppkey) {
        return chatTextMessage(sid, uid, text, crossDomainAppkey, null, null);
    }

    /**
     * A text message that mentions the members atIds (comma-separated, with their app keys).
     */
    public IMMessage chatTextMessage(String sid, String uid, String text, String crossDomainAppkey, String atIds, String atAppkeys) {
        IMMessage message = newMessage(sid, uid, crossDomainAppkey);
        if (!TextUtils.isEmpty(atIds)) {
            message.setAtIds(atIds);
            message.setAtAppkeys(atAppkeys);
        }
        message.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_CHAT_COMMON.getValue());
        message.setBody(text);
        MIMClient.getManager(ChatManager.class).sendMsg(message);
        return message;
    }

    /**
     * Forwards a copy of the message (its type, body and file) to the user (or team) uid of the
     * session sid, flagged as forwarded.
     */
    public IMMessage forwardMessage(IMMessage source, String sid, String uid, String crossDomainAppkey) {
        IMMessage message = newMessage(sid, uid, crossDomainAppkey);
        message.setType(source.getType());
        message.setSubType(source.getSubType());
        message.setBody(source.getBody());
        message.setRemoteExt(source.getRemoteExt());
        message.setElementFile(source.getElementFile());
        message.setMsgLocalExt(source.getMsgLocalExt());
        message.addFlags(IMMessage.FLAG_FORWARD_MESSAGE);
        MIMClient.getManager(ChatManager.class).sendMsg(message);
        return message;
    }

    /**
     * Sends a voice message: the recording at path, durationMillis long, goes to the file server
     * as files do; the body carries the file's name, size, the duration and then the server's
     * task id. The local file is kept in msgLocalExt for playing.
     */
    public IMMessage chatAudioMessage(String sid, String uid, String path, long durationMillis, String remoteExt, String crossDomainAppkey) {
        IMMessage message = newMessage(sid, uid, crossDomainAppkey);
        message.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_CHAT_AUDIO.getValue());
        File file = new File(path);
        JSONObject body = new JSONObject();
        try {
            body.put("fName", file.getName());
            body.put("fSize", file.length());
            body.put("duration", durationMillis);
        } catch (Exception ignore) {
        }
        message.setBody(body.toString());
        if (!TextUtils.isEmpty(remoteExt)) {
            message.setRemoteExt(remoteExt);
        }
        return upload(message, uid, path, false);
    }

    /**
     * Sends a sticker message: the body is the sticker's JSON (id, package, name, size), from which
     * the other side loads the picture.
     */
    public IMMessage chatStickerMessage(String sid, String uid, com.drarezo.sticker.model.Sticker sticker, String crossDomainAppkey) {
        IMMessage message = newMessage(sid, uid, crossDomainAppkey);
        message.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_CHAT_STICKER.getValue());
        message.setBody(sticker.toJson());
        MIMClient.getManager(ChatManager.class).sendMsg(message);
        return message;
    }

    /**
     * Sends a file message: the file at path goes to the file server first, then the message
     * with the server's task id in its body. Until then it is stored as sending.
     */
    public IMMessage chatFileMessage(String sid, String uid, String path, String crossDomainAppkey) {
        return chatFileElementMessage(sid, uid, path, crossDomainAppkey, MessageType.SubType.MESSAGE_CHAT_FILE, false);
    }

    /**
     * Sends an image message like chatFileMessage; the server is asked for a thumbnail too.
     */
    public IMMessage chatImageMessage(String sid, String uid, String path, String crossDomainAppkey) {
        return chatFileElementMessage(sid, uid, path, crossDomainAppkey, MessageType.SubType.MESSAGE_CHAT_IMAGE, true);
    }

    private IMMessage chatFileElementMessage(String sid, String uid, String path, String crossDomainAppkey, MessageType.SubType subType, boolean needThum) {
        IMMessage message = newMessage(sid, uid, crossDomainAppkey);
        message.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        message.setSubType(subType.getValue());
        File file = new File(path);
        IMMessage.ElementFile element = new IMMessage.ElementFile();
        element.fName = file.getName();
        element.fSize = file.length();
        message.setElementFile(element);
        message.setBody(element.toJson());
        return upload(message, uid, path, needThum);
    }

    /**
     * Stores the message as sending and uploads the file at path; the message follows with the
     * server's task id in its body.
     */
    private IMMessage upload(IMMessage message, String uid, String path, boolean needThum) {
        message.setMsgLocalExt(path);
        message.setMid(java.util.UUID.randomUUID().toString());
        message.setTimestamp(System.currentTimeMillis());
        message.setVisible(1);
        message.setIsLocalRead(1);
        message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
        MIMClient.getManager(MessageManager.class).createOrUpdate(message);
        FileManagerImpl.upload(uid, path, new java.util.HashSet<>(Collections.singletonList(message)), needThum);
        return message;
    }

    /**
     * Downloads (or resumes) the file of a file, image or video message.
     */
    public void downFile(IMMessage message, boolean thumbnail) {
        FileManager fileManager = MIMClient.getManager(FileManager.class);
        if (thumbnail) {
            fileManager.downloadThum(message, message.serialTaskId());
        } else {
            fileManager.downloadFile(message, message.serialTaskId());
        }
    }

    public void pauseFile(IMMessage message) {
        MIMClient.getManager(FileManager.class).pause(message.serialTaskId(), message);
    }

    /**
     * The length of a voice message in whole seconds, at least 1.
     */
    public static long audioSeconds(IMMessage message) {
        try {
            return Math.max(1, Math.round(new JSONObject(message.getBody()).optLong("duration") / 1000.0));
        } catch (Exception e) {
            return 1;
        }
    }

    private IMMessage newMessage(String sid, String uid, String crossDomainAppkey) {
        IMMessage message = new IMMessage();
        message.setSId(sid);
        message.setToId(uid);
        message.setFId(MIMClient.getUsername());
        message.setFName(ConnectApplication.getInstance().getLastName());
        message.setfApp(MIMClient.getAppKey());
        message.setApp_key(TextUtils.isEmpty(crossDomainAppkey) ? MIMClient.getAppKey() : crossDomainAppkey);
        message.setScene(MIMClient.getManager(SidManager.class).getType(sid) == SidType.GROUPCHAT ? SCENE_TEAM : "p2p");
        return message;
    }

    /**
     * The newest messages of the session, oldest first; page 0 is the newest page.
     */
    public List<IMMessage> queryHistory(String sid, int page) {
        List<IMMessage> list = new ArrayList<>(MIMClient.getManager(MessageManager.class).query(sid, HISTORY_PAGE * (page + 1), 0));
        Collections.reverse(list);
        return list;
    }

    /**
     * Marks the session's messages read, clears the session's unread count and tells the sender
     * which of his messages were read.
     */
    public void readMessages(String sid, List<IMMessage> messages) {
        List<String> mids = new ArrayList<>();
        String sender = null;
        for (IMMessage message : messages) {
            if (!message.isSender() && message.getIsLocalRead() == 0
                    && message.getType() == MessageType.MESSAGE_CHAT.getTypeValue()) {
                message.setIsLocalRead(1);
                mids.add(message.getMid());
                sender = message.getFId();
                // the sender of a team message that mentions this user learns that he has read it
                if (message.getIsAtMe() == 1) {
                    sendNotice(sid, sender, MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ,
                            Collections.singletonList(message.getMid()));
                }
            }
        }
        MIMClient.getManager(MessageManager.class).update(sid, false);
        try {
            IMSQLiteOpenHelper.getHelper().getWritableDatabase().execSQL("UPDATE " + IMSession.TABLE_NAME + " SET "
                    + IMSession.COLUMN_UNREAD + " = 0 WHERE " + IMSession.COLUMN_SESSION_SID + " = ?", new Object[]{sid});
        } catch (Exception e) {
            MLog.e(e);
        }
        if (!mids.isEmpty() && MIMClient.getManager(SidManager.class).getType(sid) == SidType.CONTACT) {
            sendNotice(sid, sender, MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ, mids);
        }
    }

    /**
     * Whether the user may still recall the message: his own, sent, and within the time limit.
     */
    public boolean canRecall(IMMessage message) {
        return message.isSender()
                && message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS
                && System.currentTimeMillis() - message.getTimestamp() <= RECALL_TIME_LIMIT;
    }

    /**
     * Replaces the message by the recall notice here and on the other side.
     */
    public boolean recallMessage(IMMessage message) {
        if (!canRecall(message)) {
            return false;
        }
        List<String> mids = new ArrayList<>();
        mids.add(message.getMid());
        sendNotice(message.getSId(), message.getToId(), MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL, mids);
        message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_RECALL.getState());
        MIMClient.getManager(MessageManager.class).createOrUpdate(message);
        return true;
    }

    /**
     * Tells the other user of a one-to-one session that this user is typing; team sessions send
     * no notice.
     */
    public static void notifyInput(String sid) {
        SidManager sidManager = MIMClient.getManager(SidManager.class);
        if (sidManager.getType(sid) != SidType.CONTACT) {
            return;
        }
        getInstance().sendNotice(sid, sidManager.getToId(sid, MIMClient.getSidDelimiter()),
                MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_INPUTTING, new ArrayList<String>());
    }

    private void sendNotice(String sid, String toId, MessageType.SubType subType, List<String> mids) {
        IMMessage notice = newMessage(sid, toId, null);
        notice.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
        notice.setSubType(subType.getValue());
        JSONObject body = new JSONObject();
        try {
            body.put("mids", new JSONArray(mids));
        } catch (Exception ignore) {
        }
        notice.setBody(body.toString());
        MIMClient.getManager(ChatManager.class).sendMsg(notice);
    }
}
