/*
 * Stand-in for the encrypted-SQLite library's database class (its native engine can't load on this
 * host). It hands every call on to Android's own SQLiteDatabase; pages are not encrypted.
 */
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Printer;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase db;
    private SQLiteTrace traceCallback;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        long start = System.currentTimeMillis();
        db.execSQL(sql);
        traced(sql, start);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        long start = System.currentTimeMillis();
        db.execSQL(sql, bindArgs);
        traced(sql, start);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        long start = System.currentTimeMillis();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        traced(sql, start);
        return cursor;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    public String getPath() {
        return db.getPath();
    }

    public boolean enableWriteAheadLogging() {
        return db.enableWriteAheadLogging();
    }

    /** Android's SQLite checkpoints on its own; nothing to switch. */
    public void setAsyncCheckpointEnabled(boolean enabled) {
    }

    /**
     * Only onSQLExecuted is ever called on this callback, and the other SQLiteTrace events are
     * never sent.
     */
    public void setTraceCallback(SQLiteTrace callback) {
        traceCallback = callback;
    }

    /**
     * The verbose flag is ignored and only the path, open state and version are printed, unlike
     * the library, which dumps its connection pool.
     */
    public void dump(Printer printer, boolean verbose) {
        printer.println("SQLiteDatabase: " + db.getPath() + (db.isOpen() ? " (open)" : " (closed)")
                + ", version " + db.getVersion());
    }

    private void traced(String sql, long start) {
        if (traceCallback != null) {
            // The sqlType is always 0 here, while the library reports each statement's type, and
            // only execSQL and rawQuery are traced, not query, insert, replace, update or delete.
            traceCallback.onSQLExecuted(this, sql, 0, System.currentTimeMillis() - start);
        }
    }
}
