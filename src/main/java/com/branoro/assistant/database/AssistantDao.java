/*
 * Reads and writes assistant message rows in the database opened by AssistantDBHelper. The
 * constructor opens a writable database once and keeps it in db for all later insert and query
 * calls, so close belongs after the last of those calls.
 */
package com.branoro.assistant.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branoro.assistant.rest.result.AssistantMessage;

import java.util.ArrayList;
import java.util.List;

public class AssistantDao {

    private Context context;
    private SQLiteDatabase db;

    public AssistantDao(Context context, String name) {
        this.context = context.getApplicationContext();
        AssistantDBHelper helper = new AssistantDBHelper(context, name);
        db = helper.getWritableDatabase();
    }

    /**
     * Writes only the time, content, uids and names columns. The id comes from autoincrement and
     * the extra column stays null. Returns the new row id, or -1 if SQLite reports an insert
     * error.
     */
    public long insert(String createTime, String content, String uids, String names) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(AssistantDBHelper.CREATE_TIME, createTime);
        contentValues.put(AssistantDBHelper.CONTENT, content);
        contentValues.put(AssistantDBHelper.UIDS, uids);
        contentValues.put(AssistantDBHelper.NAMES, names);
        return db.insert(AssistantDBHelper.TABLE_NAME, null, contentValues);
    }

    /**
     * Rows come back ordered by id descending, so the most recently inserted message is first. If
     * reading a row throws, the exception is logged and the rows read so far are returned. The
     * cursor is closed in every case.
     */
    public List<AssistantMessage> query() {
        Cursor cursor = db.query(AssistantDBHelper.TABLE_NAME, null, null, null, null, null, AssistantDBHelper.ID + " desc");
        List<AssistantMessage> assistantList = null;
        if (cursor != null) {
            assistantList = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    AssistantMessage message = new AssistantMessage();
                    String createTime = cursor.getString(cursor.getColumnIndex(AssistantDBHelper.CREATE_TIME));
                    String content = cursor.getString(cursor.getColumnIndex(AssistantDBHelper.CONTENT));
                    String uids = cursor.getString(cursor.getColumnIndex(AssistantDBHelper.UIDS));
                    String names = cursor.getString(cursor.getColumnIndex(AssistantDBHelper.NAMES));
                    message.setCreateTime(createTime);
                    message.setContent(content);
                    message.setNames(names);
                    message.setUids(uids);
                    assistantList.add(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return assistantList;
    }

    public void close() {
        db.close();
    }
}
