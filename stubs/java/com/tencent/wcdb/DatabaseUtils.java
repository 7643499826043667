/*
 * Stand-in for the encrypted-SQLite library's DatabaseUtils: hands on to Android's.
 */
package com.tencent.wcdb;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

public class DatabaseUtils {

    public static String sqlEscapeString(String value) {
        return android.database.DatabaseUtils.sqlEscapeString(value);
    }

    public static long longForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        String value = stringForQuery(db, query, selectionArgs);
        // When no row is found, this returns 0 here and stringForQuery returns null, while the
        // library throws SQLiteDoneException.
        return value == null ? 0 : Long.parseLong(value);
    }

    public static String stringForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        Cursor cursor = db.rawQuery(query, selectionArgs);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
