/*
 * Stand-in for the encrypted-SQLite library's trace callback (see SQLiteDatabase in this folder).
 */
package com.tencent.wcdb.database;

import java.util.List;

public interface SQLiteTrace {

    void onSQLExecuted(SQLiteDatabase db, String sql, int sqlType, long executeTime);

    void onConnectionObtained(SQLiteDatabase db, String connectionType, long wait, boolean primary);

    void onConnectionPoolBusy(SQLiteDatabase db, String type, List<String> slowConnections, String message);

    void onDatabaseCorrupted(SQLiteDatabase db);
}
