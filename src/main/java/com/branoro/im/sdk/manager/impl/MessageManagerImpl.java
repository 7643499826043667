package com.branoro.im.sdk.manager.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.MessageType;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageManagerImpl implements MessageManager {


    @Override
    public long insert(final IMMessage message) throws SQLException {
        long id = -1;
        if (!dbFilter(message)) {
            IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();

            id = insertMessage(db, message);

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return id;
    }

    @Override
    public long replace(IMMessage message) throws SQLException {
        long id = -1;
        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        id = replaceMessage(db, message);

        db.setTransactionSuccessful();
        db.endTransaction();
        return id;
    }

    private long insertMessage(SQLiteDatabase db, IMMessage message) {
        setTalkerId(db, message);
        return db.insert("Message", null, getInsertContentValues(message));
    }

    private long replaceMessage(SQLiteDatabase db, IMMessage message) {
        setTalkerId(db, message);
        return db.replace("Message", null, getInsertContentValues(message));
    }

    /**
     * Doubles single quotes so the value stays inside its SQL string literal.
     */
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void setTalkerId(SQLiteDatabase db, IMMessage message) {
        long id = -1;
        String sql = String.format("SELECT id FROM Talker WHERE sId = '%s' LIMIT 1", escape(message.getSId()));

        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        id = cursor.getInt(cursor.getColumnIndex("id"));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(e);
            id = -1;
        }

        if (id <= 0) {
            long talkerId = db.insert("Talker", null, getInsertTalkerValues(message.getSId()));
            // TODO 尝试校正
            message.setTalkerId((int) (talkerId));
        } else {
            message.setTalkerId((int) id);
        }
    }

    @Override
    public List<IMMessage> query(String sid, MessageType type, MessageType.SubType subType, int limit, int offset) {
        String sql = String.format(
                "SELECT * FROM Message WHERE type = %d AND subType = %d AND talkerId = " +
                        "(SELECT id FROM Talker WHERE sId = '%s' ORDER BY sId DESC LIMIT 1) AND visible = 1 " +
                        "ORDER BY timestamp DESC LIMIT %d OFFSET %d;",
                type.getTypeValue(), subType.getValue(), escape(sid), limit, offset);

        return query(sql, sid);
    }

    @Override
    public List<IMMessage> query(String sid, int limit, int offset) {
        String sql = String.format(
                "SELECT * FROM Message WHERE talkerId = (SELECT id FROM Talker WHERE sId = '%s' " +
                        "ORDER BY sId DESC LIMIT 1) AND msgIsDeleted <> 2 AND visible = 1 " +
                        "ORDER BY timestamp DESC LIMIT %d OFFSET %d;", escape(sid), limit, offset);

        return query(sql, sid);
    }

    @Override
    public int getMsgPositionByTime(String sid, long timestamp) {
        String countSql = String.format("SELECT count(*) FROM Message WHERE " +
                "talkerId = (SELECT id FROM Talker WHERE sId = '%s' " +
                "ORDER BY sId DESC LIMIT 1) and timestamp >= ?" +
                " and msgIsDeleted <> 2 AND visible = 1 ORDER BY timestamp DESC", escape(sid));

        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();


        Cursor cursor = db.rawQuery(countSql, new String[]{""+timestamp});

        int msgCount = -1;
        if (cursor.moveToFirst()) {
            msgCount =cursor.getInt(0);
            cursor.close();
        }

        return msgCount;
    }

    @Override
    public List<IMMessage> query(String sql, String sid) {
        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        List<IMMessage> messageList = null;

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                messageList = new ArrayList<>();
                do {
                    IMMessage message = parseCursor(cursor, new IMMessage());
                    if (!TextUtils.isEmpty(sid)) message.setSId(sid);
                    messageList.add(message);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        if (messageList != null) {
            Collections.reverse(messageList);
        }
        return messageList;
    }


    @Override
    public List<IMMessage> queryAll() {

        return null;
    }

    @Override
    public IMMessage parseCursor(Cursor cursor, IMMessage message) {
        message.setId(cursor.getInt(cursor.getColumnIndex("id")));
        message.setSId(cursor.getString(cursor.getColumnIndex("sId")));
        message.setScene(cursor.getString(cursor.getColumnIndex("scene")));
        message.setFId(cursor.getString(cursor.getColumnIndex("fId")));
        message.setFName(cursor.getString(cursor.getColumnIndex("fName")));
        message.setToId(cursor.getString(cursor.getColumnIndex("toId")));
        message.setAtAppkeys(cursor.getString(cursor.getColumnIndex("atAppkeys")));
        message.setAtIds(cursor.getString(cursor.getColumnIndex("atIds")));
        message.setReadAppkeys(cursor.getString(cursor.getColumnIndex("readAppkeys")));
        message.setReadIds(cursor.getString(cursor.getColumnIndex("readIds")));
        message.setForwardId(cursor.getString(cursor.getColumnIndex("forwardId")));
        message.setType(cursor.getInt(cursor.getColumnIndex("type")));
        message.setSubType(cursor.getInt(cursor.getColumnIndex("subType")));
        message.setBody(cursor.getString(cursor.getColumnIndex("body")));
        message.setSetting(cursor.getString(cursor.getColumnIndex("setting")));
        message.setPush(cursor.getString(cursor.getColumnIndex("push")));
        message.setMid(cursor.getString(cursor.getColumnIndex("mid")));
        message.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        message.setRemoteExt(cursor.getString(cursor.getColumnIndex("remoteExt")));
        message.setMsgState(cursor.getString(cursor.getColumnIndex("msgState")));
        message.setMsgLocalSeq(cursor.getString(cursor.getColumnIndex("msgLocalSeq")));
        message.setMsgLocalExt(cursor.getString(cursor.getColumnIndex("msgLocalExt")));
        message.setMsgDeliveryState(cursor.getInt(cursor.getColumnIndex("msgDeliveryState")));
        message.setMsgDownloadState(cursor.getString(cursor.getColumnIndex("msgDownloadState")));
        message.setMsgIsDeleted(cursor.getInt(cursor.getColumnIndex("msgIsDeleted")));
        message.setMsgIsRemoteRead(cursor.getInt(cursor.getColumnIndex("msgIsRemoteRead")));
        message.setIsLocalRead(cursor.getInt(cursor.getColumnIndex("isLocalRead")));
        message.setfApp(cursor.getString(cursor.getColumnIndex("fApp")));
        message.setApp_key(cursor.getString(cursor.getColumnIndex("app_key")));
        message.setVisible(cursor.getInt(cursor.getColumnIndex("visible")));

        return message;
    }

    @Override
    public void update(final IMMessage message) throws SQLException {
        if (!dbFilter(message)) {
            IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
            SQLiteDatabase db = helper.getWritableDatabase();

            int id = db.update("Message", getUpdateContentValues(message), String.format("id=%s", message.getId()), null);
            MLog.d("Update messge success id = " + id);
        }
    }

    @Override
    public void update(List<IMMessage> messagesList) throws SQLException {
        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();

        for (IMMessage message : messagesList) {
            if (!dbFilter(message)) {
                int id = db.update("Message", getUpdateContentValues(message), String.format("id=%s", message.getId()), null);
                MLog.d("Update messge success id = " + id);
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private ContentValues getInsertTalkerValues(String sid) {
        ContentValues values = new ContentValues();
        values.put("sId", sid);
        return values;
    }

    private ContentValues getUpdateContentValues(IMMessage message) {
        ContentValues values = new ContentValues();

        // id
        if (message.getId() > 0) {
            values.put("id", message.getId());
        }
        values.put("sId", message.getSId());
        values.put("scene", message.getScene());
        values.put("fId", message.getFId());
        values.put("fName", message.getFName());
        values.put("toId", message.getToId());
        values.put("forwardId", message.getForwardId());
        values.put("type", message.getType());
        values.put("subType", message.getSubType());
        values.put("body", message.getBody());
        values.put("setting", message.getSetting());
        values.put("push", message.getPush());
        values.put("mid", message.getMid());
        values.put("timestamp", message.getTimestamp());
        values.put("remoteExt", message.getRemoteExt());
        values.put("msgState", message.getMsgState());
        values.put("msgLocalSeq", message.getMsgLocalSeq());
        values.put("msgLocalExt", message.getMsgLocalExt());
        values.put("msgDeliveryState", message.getMsgDeliveryState());
        values.put("msgDownloadState", message.getMsgDownloadState());
        values.put("msgIsDeleted", message.getMsgIsDeleted());
        values.put("msgIsRemoteRead", message.getMsgIsRemoteRead());
        values.put("isLocalRead", message.getIsLocalRead());
        values.put("atIds", message.getAtIds());
        values.put("atAppkeys", message.getAtAppkeys());
        values.put("readIds", message.getReadIds());
        values.put("readAppkeys", message.getReadAppkeys());
        values.put("fApp", message.getfApp());
        values.put("app_key", message.getApp_key());
        values.put("visible", message.getVisible());

        return values;
    }

    private ContentValues getInsertContentValues(IMMessage message) {
        ContentValues values = new ContentValues();

        // id
        if (message.getId() > 0) {
            values.put("id", message.getId());
        }
        values.put("sId", message.getSId());
        values.put("scene", message.getScene());
        values.put("fId", message.getFId());
        values.put("fName", message.getFName());
        values.put("toId", message.getToId());
        values.put("forwardId", message.getForwardId());
        values.put("type", message.getType());
        values.put("subType", message.getSubType());
        values.put("body", message.getBody());
        values.put("setting", message.getSetting());
        values.put("push", message.getPush());
        values.put("mid", message.getMid());
        values.put("timestamp", message.getTimestamp());
        values.put("remoteExt", message.getRemoteExt());
        values.put("msgState", message.getMsgState());
        values.put("msgLocalSeq", message.getMsgLocalSeq());
        values.put("msgLocalExt", message.getMsgLocalExt());
        values.put("msgDeliveryState", message.getMsgDeliveryState());
        values.put("msgDownloadState", message.getMsgDownloadState());
        values.put("msgIsDeleted", message.getMsgIsDeleted());
        values.put("msgIsRemoteRead", message.getMsgIsRemoteRead());
        values.put("talkerId", message.getTalkerId());
        values.put("isLocalRead", message.getIsLocalRead());
        values.put("atIds", message.getAtIds());
        values.put("atAppkeys", message.getAtAppkeys());
        values.put("readIds", message.getReadIds());
        values.put("readAppkeys", message.getReadAppkeys());
        values.put("fApp", message.getfApp());
        values.put("app_key", message.getApp_key());
        values.put("visible", message.getVisible());
        return values;
    }

    @Override
    public int queryUnread(String sid) {
        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();

        String sql = String.format("SELECT count(*) FROM Message WHERE " +
                "talkerId = (SELECT id FROM Talker WHERE sId = '%s' " +
                "ORDER BY sId DESC LIMIT 1) AND isLocalRead = 0 AND visible = 1;", escape(sid));

        Cursor cursor = db.rawQuery(sql, null);
        int unreadCnt = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    unreadCnt = cursor.getInt(0);
                    cursor.close();
                }
            }
        }

        return unreadCnt;
    }

    @Override
    public void update(String sid, boolean isUnread) throws SQLException {
        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("isLocalRead", isUnread ? 0 : 1);

        String whereClause = String.format("talkerId = (SELECT id FROM Talker WHERE " +
                "sId = '%s' ORDER BY sId DESC LIMIT 1)", escape(sid));

        int id = db.update("Message", values, whereClause, null);
        MLog.d("Update messge success id = " + id);

    }

    @Override
    public void updateReadStateForAll(boolean isUnread) {
        int unreadCnt = queryUnread();
        if (isUnread || unreadCnt > 0) {
            IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("isLocalRead", isUnread ? 0 : 1);

            int id = db.update("Message", values, null, null);
            MLog.d("updateReadStateForAll messge success id = " + id);
        }
    }

    @Override
    public int queryUnread() {
        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();

        String sql = "SELECT count(*) FROM Message WHERE isLocalRead = 0 AND visible = 1 ";

        Cursor cursor = db.rawQuery(sql, null);
        int unreadCnt = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    unreadCnt = cursor.getInt(0);
                    cursor.close();
                }
            }
        }

        return unreadCnt;
    }

    @Override
    public boolean hasUnread() {
        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();

        String sql = "SELECT id FROM Message WHERE isLocalRead = 0 AND visible = 1 limit 0,1";

        Cursor cursor = db.rawQuery(sql, null);
        boolean hasUnread = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                hasUnread = true;
            }
            cursor.close();
        }
        return hasUnread;
    }

    @Override
    public Map<String, Integer> queryAllUnread() {
        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();

        String sql = "SELECT sid,count(id) FROM Message WHERE isLocalRead = 0 AND visible = 1 GROUP BY sId";

        Cursor cursor = db.rawQuery(sql, null);
        HashMap<String, Integer> unreadCountMap = new HashMap<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    unreadCountMap.put(cursor.getString(0), cursor.getInt(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return unreadCountMap;
    }

    @Override
    public int queryCount(String sid) {
        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();

        String sql = String.format(
                "SELECT Count(*) FROM Message WHERE talkerId = (SELECT id FROM Talker WHERE sId = '%s' " +
                        "AND visible = 1 ORDER BY sId DESC LIMIT 1);", escape(sid));

        Cursor cursor = db.rawQuery(sql, null);
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    private String sqlForQueryKeyword(String sid, String keyword, String... columns) {
        StringBuilder sb = new StringBuilder("SELECT * FROM Message WHERE ");
        if (!TextUtils.isEmpty(sid)) {
            sb.append(String.format("talkerId = (SELECT id FROM Talker WHERE sId = '%s' " +
                    "ORDER BY sId DESC LIMIT 1) AND", escape(sid)));
        }
        int len = columns.length;
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                sb.append(" ( ");
            }
            String colum = columns[i];
            sb.append(String.format("%s like '%%%s%%'", colum, escape(keyword)));
            if (TextUtils.equals(colum, "body")) {
                //文本消息
                sb.append(" AND subType = '1' ");
            }
            if (i == len - 1) {
                sb.append(" ) ");
            } else {
                sb.append(" OR ");
            }
        }
        return sb.toString();
    }

    @Override
    public int queryForKeywordCount(String sid, String keyword, String... columns) {
        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = sqlForQueryKeyword(sid, keyword, columns).replace("SELECT *", "SELECT COUNT(*)");
        Cursor cursor = db.rawQuery(sql, null);
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    @Override
    public List<IMMessage> queryForKeyword(String sid, int limit, int offset, String keyword, String... columns) {
        // 按照时间戳进行查询
        String sqlSuffix = String.format(" ORDER BY timestamp DESC LIMIT %d OFFSET %d;", limit, offset);
        return query(sqlForQueryKeyword(sid, keyword, columns) + sqlSuffix, sid);
    }

    @Override
    public Cursor query(String sql, String... args) {
        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.rawQuery(sql, args);
    }

    @Override
    public long queryAtMsgCount(String sId, String atName) {
        try {
            IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
            SQLiteDatabase db = helper.getWritableDatabase();
            String likePattern = "%" + atName + "%";
            Cursor cursor = db.rawQuery("SELECT count(*) FROM Message where `sId` = ? and " +
                    "`atIds` like ? and (`readIds` not like ? or `readIds` ISNULL) and " +
                    " msgIsDeleted <> 2 AND visible = 1 ", new String[]{sId, likePattern, likePattern});
            int unreadCount = 0;
            if (cursor.moveToFirst()) {
                unreadCount = cursor.getInt(0);
                cursor.close();
            }
            return unreadCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public List<IMMessage> queryByMids(String[] mids) {
        List<IMMessage> temp = null;
        try {
            Dao<IMMessage, Integer> dao = IMSQLiteOpenHelper.getHelper().
                    getDao(IMMessage.class);
            temp = dao.queryBuilder().where().in("mid", Arrays.asList(mids)).query();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    @Override
    public IMMessage queryByMid(String mid) {
        IMMessage message = null;
        try {
            Dao<IMMessage, Integer> dao = IMSQLiteOpenHelper.getHelper().
                    getDao(IMMessage.class);
            message = dao.queryBuilder().where().eq("mid", mid)
                    .queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    @Override
    public IMMessage queryLastAtMsg(String sId, String atName) {
        IMMessage msg = null;
        try {
            IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
            SQLiteDatabase db = helper.getReadableDatabase();
            String likePattern = "%" + atName + "%";
            Cursor cursor = db.rawQuery("SELECT timestamp,fId,fName FROM Message where `sId` = ? and `msgDeliveryState` = 0 and " +
                    "`atIds` like ? and (`readIds` not like ? or `readIds` ISNULL) and " +
                    "msgIsDeleted <> 2 AND visible = 1 " +
                    "order by timestamp desc limit 1", new String[]{sId, likePattern, likePattern});
            long timestamp = 0L;
            if (cursor != null && cursor.moveToFirst()) {
                msg = new IMMessage();
                timestamp = cursor.getLong(0);
                String fId = cursor.getString(1);
                String fName = cursor.getString(2);
                msg.setTimestamp(timestamp);
                msg.setFId(fId);
                msg.setFName(fName);
                msg.setSId(sId);
            }
            cursor.close();
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
            msg = null;
        }
        return msg;
    }

    @Override
    public List<IMMessage> queryLastAtMsgList(String sId, String atName) {
        List<IMMessage> ret = new ArrayList<>();
        try {
            IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
            SQLiteDatabase db = helper.getReadableDatabase();
            String likePattern = "%" + atName + "%";
            Cursor cursor = db.rawQuery("SELECT timestamp,fId,fName FROM Message where `sId` = ? and `msgDeliveryState` = 0 and " +
                    "`atIds` like ? and (`readIds` not like ? or `readIds` ISNULL) and " +
                    "msgIsDeleted <> 2 AND visible = 1 " +
                    "order by timestamp desc", new String[]{sId, likePattern, likePattern});
            long timestamp = 0L;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    IMMessage msg = new IMMessage();
                    timestamp = cursor.getLong(0);
                    String fId = cursor.getString(1);
                    String fName = cursor.getString(2);
                    msg.setTimestamp(timestamp);
                    msg.setFId(fId);
                    msg.setFName(fName);
                    msg.setSId(sId);
                    ret.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    @Override
    public void clearMessages(String sid) {
        try {
            IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("DELETE FROM Message WHERE sId = ?", new String[]{sid});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAllMessage() {
        try {
            IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("DELETE FROM Message;");
            db.execSQL("DELETE FROM Talker;");
            db.execSQL("DELETE FROM FileStateInfo;");
            db.execSQL("DELETE FROM SentMessage;");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getOffsetById(String sid, int id, long timestamp) {

        String sql = "SELECT COUNT(*) FROM Message WHERE " +
                "talkerId = (SELECT id FROM Talker WHERE sId = ? ORDER BY sId DESC LIMIT 1) AND " +
                "id >= ? AND timestamp >= ? AND visible = 1 " +
                "ORDER BY timestamp DESC ;";
        try {
            IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
            SQLiteDatabase db = helper.getWritableDatabase();

            Cursor cursor = db.rawQuery(sql, new String[]{sid, String.valueOf(id), String.valueOf(timestamp)});
            if (cursor != null) {
                cursor.moveToFirst();
                int offset = cursor.getInt(0);
                cursor.close();
                return offset;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return 0;
    }

    @Override
    public void clearUnread() {
        try {
            IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
            SQLiteDatabase db = helper.getWritableDatabase();

            String sql = "UPDATE Message set `isLocalRead` = 1";
            db.execSQL(sql);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public List<IMMessage> queryNotices(String sid) {
        String sql =
                String.format("SELECT * FROM Message WHERE " +
                                "talkerId = (SELECT id FROM Talker WHERE sId = '%s' " +
                                "ORDER BY sId DESC LIMIT 1) AND visible = 1 " +
                                "ORDER BY timestamp ASC;",
                        escape(sid));
        return query(sql, sid);
    }

    @Override
    public int remove(IMMessage message) {
        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete("Message", String.format("id=%s", message.getId()), null);
    }

    @Override
    public void createTeamMsg(TeamInfo teamInfo) {
        IMMessage message = new IMMessage();
        message.setScene("team_g");
        message.setSId(teamInfo.getTeam_id());
        message.setType(MessageType.MESSAGE_NOTIFICATION_GROUP.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_CREATE.getValue());
        message.setFName(teamInfo.getName());
        message.setTimestamp(new Date().getTime());
        message.setMid(teamInfo.getTeam_id());
        message.setIsLocalRead(1);
        message.setToId(teamInfo.getOwner());
        try {
            insert(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 过滤对消息返回true，那么不会进行存储
     *
     * @param msg
     * @return
     */
    private boolean dbFilter(IMMessage msg) {
        switch (msg.getMessageSubType()) {
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL:
                //这些消息不显示在聊天界面
                msg.setVisible(0);
                break;
            case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP:
                if (msg.isSender()) {
                    msg.setVisible(0);
                }
                break;
            default:
                /**全局判断是否是使用消息助手发送的消息*/
                if (msg.getFlags() == IMMessage.FLAG_GROUP_ASSISTANG) {
                    msg.setVisible(0);
                }
                break;
        }
        return false;
    }

    @Override
    public void hasReadBySids(final String sids){
        try {
            IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
            SQLiteDatabase db = helper.getWritableDatabase();

            String sql = "UPDATE Message set `isLocalRead` = 1 where sId in (" + sids + ")";
            db.execSQL(sql);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void hasReadBySids(final String[] sidsArray) {
        try {
            StringBuilder sidStr = new StringBuilder();
            for (int i = 0; i < sidsArray.length; i++) {
                if (i != 0) {
                    sidStr.append(",");
                }
                sidStr.append("'");
                sidStr.append(escape(sidsArray[i]));
                sidStr.append("'");

            }
            IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
            SQLiteDatabase db = helper.getWritableDatabase();

            String sql = "UPDATE Message set `isLocalRead` = 1 where sId in (" + sidStr + ")";
            db.execSQL(sql);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public long countByBody(String msgBody) {
        long cnt = 0;
        try {
            Dao<IMMessage, Integer> dao = IMSQLiteOpenHelper.getHelper().
                    getDao(IMMessage.class);
            cnt = dao.queryBuilder().where().eq("body", msgBody).countOf();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cnt;
    }

    @Override
    public long updateFname(String fId, String sId, String newName) {
        long ret = 0;
        IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fName", newName);

        String whereClause = String.format("talkerId = (SELECT id FROM Talker WHERE " +
                "sId = '%s' ORDER BY sId DESC LIMIT 1) AND fId = '%s'", escape(sId), escape(fId));

        ret = db.update("Message", values, whereClause, null);
        return ret;
    }

    @Override
    public IMMessage queryBySentSq(int sq) {
        try {
            IMSQLiteOpenHelper helper = IMSQLiteOpenHelper.getHelper();
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT m.* FROM Message m , SentMessage WHERE m.id = (SELECT mid FROM SentMessage WHERE sq = ? LIMIT 1)", new String[]{String.valueOf(sq)});
            if (cursor != null) {
                IMMessage msg = null;
                if (cursor.moveToFirst()) {
                    msg = new IMMessage();
                    parseCursor(cursor, msg);
                }
                cursor.close();

                return msg;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
