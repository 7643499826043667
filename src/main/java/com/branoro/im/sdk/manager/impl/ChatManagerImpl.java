/*
 * Sends chat messages over the socket after saving them locally, and keeps a SentMessage table
 * that ties each outgoing sequence number to the stored message. Plain sends, group-assistant
 * batches and forwards all pass through sendMsg, which is synchronized so that ids and sequence
 * numbers are assigned one message at a time. SentMessage rows are written on send and are deleted
 * either one sequence number at a time or all at once.
 */
package com.branoro.im.sdk.manager.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.SentMessage;
import com.branoro.im.sdk.network.IMRequest;
import com.branoro.im.sdk.network.IMSocketClient;
import com.branoro.im.sdk.service.PushService;
import com.branoro.im.sdk.type.SidType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChatManagerImpl implements ChatManager {
    /**
     * 发送聊天消息
     */
    @Override
    public synchronized void sendMsg(IMMessage msg) {
        // The mid is cleared on every send, including resends of a message that is already stored.
        msg.setMid(null);
        // With no session id, one is derived from the sender and receiver ids.
        if (TextUtils.isEmpty(msg.getSId())) {
            String sId = MIMClient.getManager(SidManager.class).getChatSid(msg.getFId(), msg.getToId());
            msg.setSId(sId);
        }
        SidType sidType = MIMClient.getManager(SidManager.class).getType(msg.getSId());
        // For a contact session the receiver becomes the only @-target, written as a bracketed
        // list, so a toId of 42 gives "[42]".
        if (sidType == SidType.CONTACT) {
            msg.setAtIds("[" + msg.getToId() + "]");
            if (!TextUtils.isEmpty(msg.getApp_key())) {
                msg.setAtAppkeys("[" + msg.getApp_key() + "]");
            }
        }
        try {
            // A positive id means the message is already stored, so it is updated; otherwise the
            // new row id, narrowed to int, becomes its id.
            if (msg.getId() > 0) {
                MIMClient.getManager(MessageManager.class).update(msg);
            } else {
                msg.setId((int) MIMClient.getManager(MessageManager.class).insert(msg));
            }
            // Each send, including a resend, gets a new sequence number.
            int sq = MIMClient.getManager(SqManager.class).generateSq();
            // Bit test: only messages that have the group-assistant flag set skip the SentMessage
            // record.
            if ((msg.getFlags() & IMMessage.FLAG_GROUP_ASSISTANG) != IMMessage.FLAG_GROUP_ASSISTANG) {
                SentMessage sentMessage = new SentMessage(sq, msg.getId());
                SQLiteDatabase sqLiteDatabase = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
                // replace() inserts the row, or overwrites an existing one that clashes on a
                // unique constraint instead of failing.
                sqLiteDatabase.replace("SentMessage", null, getSentMessageValues(sentMessage));
            }
            sendBytes(IMRequest.prepareIMMessage(msg, sq));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendGroupAssistantMsg(List<IMMessage> msgs) {
        for (IMMessage msg : msgs) {
            // The flag makes sendMsg skip the SentMessage record for each of these messages.
            msg.addFlags(IMMessage.FLAG_GROUP_ASSISTANG);
            sendMsg(msg);
        }
    }

    @Override
    public synchronized void forwardMsg(IMMessage msg) {
        // Id 0 makes sendMsg insert a new row instead of updating the source message; read and @
        // state is reset so the copy starts fresh, while the session id is kept.
        msg.setId(0);
        msg.addFlags(IMMessage.FLAG_FORWARD_MESSAGE);
        msg.setfApp(MIMClient.getAppKey());
        msg.setMid(null);
        msg.setReadIds(null);
        msg.setReadAppkeys(null);
        msg.setAtIds(null);
        msg.setAtAppkeys(null);
        msg.setIsLocalRead(1);
        // The timestamp is stored in milliseconds, like every other message time.
        msg.setTimestamp(System.currentTimeMillis());
        sendMsg(msg);
    }

    @Override
    public void sendBytes(byte[] data) {
        try {
            // Exceptions are logged by message only and not rethrown, so the caller cannot tell
            // that the send failed.
            IMSocketClient imSocketClient = MIMClient.getManager(IMSocketClient.class);
            imSocketClient.sendRequest(data);
            Intent intent = new Intent(MIMClient.getContext(), PushService.class);
            intent.setAction("action_send_msg");
            intent.putExtra("send_data", data);
        } catch (Exception e) {
            MLog.e(e.getLocalizedMessage());
        }
    }

    private ContentValues getSentMessageValues(SentMessage sentMessage) {
        ContentValues cv = new ContentValues();
        cv.put("mid", sentMessage.getMid());
        cv.put("sq", sentMessage.getSq());
        cv.put("extra", sentMessage.getExtra());
        return cv;
    }

    private SentMessage parseSentMessageCursor(Cursor cursor) {
        SentMessage sentMessage = new SentMessage();
        // getColumnIndex returns -1 for a missing column, so the cursor must contain the mid, sq
        // and extra columns.
        sentMessage.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
        sentMessage.setSq(cursor.getInt(cursor.getColumnIndex("sq")));
        sentMessage.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
        return sentMessage;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void removeSentMessage(Integer sq) {
        // The sq is written into the SQL as a decimal integer; if no row matches, nothing is
        // deleted.
        String sql = String.format("DELETE FROM %s WHERE %s = %d;", "SentMessage", "sq", sq);
        SQLiteDatabase sqLiteDatabase = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void clearSentMessage() {
        // Empties the whole table, dropping every pending sent record.
        String sql = String.format("DELETE FROM %s", "SentMessage");
        SQLiteDatabase sqLiteDatabase = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
        sqLiteDatabase.execSQL(sql);
    }

    private List<SentMessage> getAllSent() {
        String sql = String.format("SELECT * FROM %s;", "SentMessage");
        SQLiteDatabase sqLiteDatabase = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        // Stays null when the table is empty or no cursor comes back, so callers get null rather
        // than an empty list.
        List<SentMessage> sentMessages = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sentMessages = new ArrayList<>(cursor.getCount());
                do {
                    SentMessage sentMessage = parseSentMessageCursor(cursor);
                    sentMessages.add(sentMessage);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return sentMessages;
    }
}
