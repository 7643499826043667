/*
 * Stand-in for the encrypted-SQLite library's "database is locked" error.
 */
package com.tencent.wcdb.database;

import android.database.sqlite.SQLiteException;

public class SQLiteDatabaseLockedException extends SQLiteException {

    public SQLiteDatabaseLockedException(String message) {
        super(message);
    }
}
