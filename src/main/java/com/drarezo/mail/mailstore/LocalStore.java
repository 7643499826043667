package com.drarezo.mail.mailstore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarezo.mail.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local copy of an account's mail on SQLite (database mail_store.db, shared by the accounts):
 * table folders (one row per folder of an account, with how many messages to keep and whether the
 * server holds more), table messages (headers, flags, preview, HTML body and the attachments' parts
 * of each message of a folder) and the view message_list the message list reads.
 */
public class LocalStore {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "mail_store.db";
    private static final Map<String, Helper> helpers = new HashMap<>();

    private final Account account;
    private final Context context;

    private LocalStore(Account account, Context context) {
        this.account = account;
        this.context = context;
    }

    public static LocalStore getInstance(Account account, Context context) {
        return new LocalStore(account, context.getApplicationContext());
    }

    /**
     * The database of the app; opened once per database file, so that a caller of another file
     * between two callers of this one does not make it open this file a second time.
     */
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        Context app = context.getApplicationContext();
        String path = app.getDatabasePath(DB_NAME).getPath();
        Helper helper = helpers.get(path);
        if (helper == null) {
            helper = new Helper(app);
            helpers.put(path, helper);
        }
        return helper.getWritableDatabase();
    }

    SQLiteDatabase getDatabase() {
        return getDatabase(context);
    }

    public Account getAccount() {
        return account;
    }

    public Context getContext() {
        return context;
    }

    public LocalFolder getFolder(String name) {
        return new LocalFolder(this, name);
    }

    /** The account's folders in the store. */
    public List<LocalFolder> getPersonalNamespaces() {
        List<LocalFolder> folders = new ArrayList<>();
        try (Cursor cursor = getDatabase().rawQuery("SELECT name FROM folders WHERE account_uuid = ? ORDER BY id",
                new String[] {account.getUuid()})) {
            while (cursor.moveToNext()) {
                folders.add(getFolder(cursor.getString(0)));
            }
        }
        return folders;
    }

    /** The account's folder of this row id, or null when there is none. */
    public LocalFolder getFolderById(long folderId) {
        try (Cursor cursor = getDatabase().rawQuery("SELECT name FROM folders WHERE id = ? AND account_uuid = ?",
                new String[] {String.valueOf(folderId), account.getUuid()})) {
            return cursor.moveToFirst() ? getFolder(cursor.getString(0)) : null;
        }
    }

    /** The folder a message row belongs to. */
    public LocalFolder getFolderOfMessage(long messageId) {
        try (Cursor cursor = getDatabase().rawQuery("SELECT folder_name FROM message_list WHERE id = ? AND account_uuid = ?",
                new String[] {String.valueOf(messageId), account.getUuid()})) {
            return cursor.moveToFirst() ? getFolder(cursor.getString(0)) : null;
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE folders (id INTEGER PRIMARY KEY AUTOINCREMENT, account_uuid TEXT NOT NULL,"
                    + " name TEXT NOT NULL, visible_limit INTEGER DEFAULT 20, more_messages INTEGER DEFAULT 0,"
                    + " last_selected_folder TEXT, UNIQUE (account_uuid, name))");
            db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id INTEGER NOT NULL,"
                    + " uid TEXT NOT NULL, subject TEXT, date INTEGER, internal_date INTEGER, sender_list TEXT,"
                    + " to_list TEXT, cc_list TEXT, bcc_list TEXT, read INTEGER DEFAULT 0, flagged INTEGER DEFAULT 0,"
                    + " answered INTEGER DEFAULT 0, forwarded INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0,"
                    + " attachment_count INTEGER DEFAULT 0, preview_type TEXT DEFAULT 'none', preview TEXT,"
                    + " html_content TEXT, attachments TEXT, extra_headers TEXT, UNIQUE (folder_id, uid))");
            db.execSQL("CREATE VIEW message_list AS SELECT m.id AS id, m.uid AS uid, m.internal_date AS internal_date,"
                    + " m.subject AS subject, m.date AS date, m.sender_list AS sender_list, m.to_list AS to_list,"
                    + " m.cc_list AS cc_list, m.read AS read, m.flagged AS flagged, m.answered AS answered,"
                    + " m.forwarded AS forwarded, m.attachment_count AS attachment_count, m.folder_id AS folder_id,"
                    + " m.preview_type AS preview_type, m.preview AS preview, m.id AS thread_root,"
                    + " f.account_uuid AS account_uuid, f.name AS folder_name, 1 AS thread_count, m.deleted AS deleted,"
                    + " m.bcc_list AS bcc_list FROM messages m JOIN folders f ON m.folder_id = f.id");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
