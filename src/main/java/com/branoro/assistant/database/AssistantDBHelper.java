/*
 * Creates and upgrades a per-name SQLite database holding one table of assistant messages. The
 * file name is DB_NAME with the constructor's dbName substituted, so dbName "abc" opens
 * abc_assistant.db.
 */
package com.branoro.assistant.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 辅助工具
 *
 *
 */

public class AssistantDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "%s_assistant.db";

    protected static final String TABLE_NAME = "assistant_table";

    /**
     * Column names are protected so AssistantDao in the same package can build its inserts and
     * queries from them.
     */
    protected static final String ID = "id";
    protected static final String CREATE_TIME = "createTime";
    protected static final String CONTENT = "content";
    protected static final String NAMES = "names";
    protected static final String UIDS = "uids";
    protected static final String EXTRA = "extra";

    // 数据库保存版本
    private static final int version = 3;

    public AssistantDBHelper(Context context, String dbName) {
        super(context, String.format(DB_NAME, dbName), null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME
                + " (" + ID + " INTEGER primary key autoincrement, "
                + CREATE_TIME + " text, "
                + CONTENT + " text, "
                + UIDS + " text, "
                + NAMES + " text, "
                + EXTRA + " text"
                + ");";
        db.execSQL(sql);
    }

    /**
     * Any version change drops the table and recreates it, so every stored row is discarded rather
     * than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }
}
