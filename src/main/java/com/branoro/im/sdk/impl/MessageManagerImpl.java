/*
 * Stores messages in the account's database. Single rows go through the ORMLite message DAO from
 * IMSQLiteOpenHelper, while bulk deletes and the read flag use raw SQL on the writable database.
 * Each method catches its own exceptions and logs them through MLog, so a failure reaches the
 * caller only as nothing stored, 0, an empty list or null. createTeamMsg builds its notice and
 * saves it through createOrUpdate.
 */
package com.branoro.im.sdk.impl;

import com.j256.ormlite.dao.Dao;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.MessageType;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MessageManagerImpl implements MessageManager {

    @Override
    public void createOrUpdate(IMMessage message) {
        try {
            // The generated row id decides between insert and update. A new object whose mid
            // already exists therefore breaks the unique mid index, and it is not stored.
            IMSQLiteOpenHelper.getHelper().getMessageDao().createOrUpdate(message);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public void createTeamMsg(TeamInfo teamInfo) {
        IMMessage message = new IMMessage();
        message.setScene("team_g");
        message.setSId(teamInfo.getTeam_id());
        message.setType(MessageType.MESSAGE_NOTIFICATION_GROUP.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_CREATE.getValue());
        message.setFName(teamInfo.getName());
        // A creation time of 0 or less falls back to the current time, so the notice still sorts
        // in query().
        message.setTimestamp(teamInfo.getCreated_at() > 0 ? teamInfo.getCreated_at() : System.currentTimeMillis());
        // The team id doubles as mid, so the unique mid index allows only one creation notice per
        // team.
        message.setMid(teamInfo.getTeam_id());
        message.setIsLocalRead(1);
        message.setVisible(1);
        message.setToId(teamInfo.getOwner());
        createOrUpdate(message);
    }

    @Override
    public long countByBody(String msgBody) {
        try {
            Dao<IMMessage, Integer> dao = IMSQLiteOpenHelper.getHelper().getMessageDao();
            return dao.queryBuilder().where().eq("body", msgBody).countOf();
        } catch (Exception e) {
            MLog.e(e);
        }
        return 0;
    }

    @Override
    public void clearAllMessage() {
        try {
            SQLiteDatabase db = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
            // Both deletes share one try block with no transaction. If this one fails,
            // FileStateInfo is left untouched; if the next one fails, Message is already empty.
            db.execSQL("DELETE FROM Message;");
            db.execSQL("DELETE FROM FileStateInfo;");
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public List<IMMessage> query(String sid, int limit, int offset) {
        try {
            Dao<IMMessage, Integer> dao = IMSQLiteOpenHelper.getHelper().getMessageDao();
            // Example: limit 20 with offset 40 returns the third page of 20, newest first,
            // skipping rows that are not visible or have msgIsDeleted 2.
            return dao.queryBuilder().orderBy("timestamp", false).limit((long) limit).offset((long) offset)
                    .where().eq("sId", sid).and().eq("visible", 1).and().ne("msgIsDeleted", 2).query();
        } catch (Exception e) {
            MLog.e(e);
        }
        return new ArrayList<>();
    }

    @Override
    public IMMessage queryByMid(String mid) {
        try {
            return IMSQLiteOpenHelper.getHelper().getMessageDao().queryBuilder().where().eq("mid", mid).queryForFirst();
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    @Override
    public void update(String sid, boolean isUnread) {
        try {
            // isUnread true writes 0 and false writes 1, on every row of the session.
            IMSQLiteOpenHelper.getHelper().getWritableDatabase().execSQL(
                    "UPDATE Message SET isLocalRead = ? WHERE sId = ?", new Object[]{isUnread ? 0 : 1, sid});
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public int remove(IMMessage message) {
        try {
            return IMSQLiteOpenHelper.getHelper().getMessageDao().delete(message);
        } catch (Exception e) {
            MLog.e(e);
        }
        return 0;
    }
}
