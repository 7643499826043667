/*
 * Stand-in for the ORMLite bridge to the encrypted-SQLite library (the app's ormlite_cipher module):
 * an open helper whose callbacks get the encrypted-SQLite database type. Here it opens the file with
 * Android's SQLite (see the com.tencent.wcdb stand-in); the password and cipher settings are not applied.
 */
package com.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;

public abstract class OrmLiteCipherSqliteOpenHelper {

    private final SQLiteOpenHelper openHelper;
    protected final AndroidConnectionSource connectionSource;

    public OrmLiteCipherSqliteOpenHelper(Context context, String databaseName, byte[] password,
                                         SQLiteCipherSpec cipherSpec,
                                         android.database.sqlite.SQLiteDatabase.CursorFactory factory,
                                         int databaseVersion, DatabaseErrorHandler errorHandler) {
        openHelper = new SQLiteOpenHelper(context, databaseName, factory, databaseVersion, errorHandler) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                OrmLiteCipherSqliteOpenHelper.this.onConfigure(new SQLiteDatabase(db));
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                DatabaseConnection connection = useConnection(db);
                try {
                    OrmLiteCipherSqliteOpenHelper.this.onCreate(new SQLiteDatabase(db), connectionSource);
                } finally {
                    connectionSource.clearSpecialConnection(connection);
                }
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                DatabaseConnection connection = useConnection(db);
                try {
                    OrmLiteCipherSqliteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), connectionSource,
                            oldVersion, newVersion);
                } finally {
                    connectionSource.clearSpecialConnection(connection);
                }
            }
        };
        connectionSource = new AndroidConnectionSource(openHelper);
    }

    /** While the database is being created or upgraded, DAOs must use the connection that is open. */
    private DatabaseConnection useConnection(android.database.sqlite.SQLiteDatabase db) {
        DatabaseConnection connection = new AndroidDatabaseConnection(db, true);
        try {
            connectionSource.saveSpecialConnection(connection);
        } catch (SQLException e) {
            throw new IllegalStateException("Could not save the special connection", e);
        }
        return connection;
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                   int oldVersion, int newVersion);

    /** An upgrade run outside the open helper's callback, on the connection source of this helper. */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        onUpgrade(database, connectionSource, oldVersion, newVersion);
    }

    /** As Android's open helper: a file of a newer version is refused. */
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        throw new android.database.sqlite.SQLiteException("Can't downgrade database from version "
                + oldVersion + " to " + newVersion);
    }

    public void onConfigure(SQLiteDatabase database) {
    }

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(openHelper.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase() {
        return new SQLiteDatabase(openHelper.getReadableDatabase());
    }

    public String getDatabaseName() {
        return openHelper.getDatabaseName();
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(connectionSource, clazz);
    }

    public void close() {
        connectionSource.close();
    }
}
