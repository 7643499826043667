/*
 * Opens and maintains the per-account encrypted message database through ORMLite on top of a
 * cipher-capable SQLite engine. A single static instance is built lazily by getHelper, named from
 * the current username, and replaced through clear or resetHelper. onConfigure turns on
 * write-ahead logging and hooks SQL tracing and error reporting. onCreate builds the tables and
 * onUpgrade migrates older files step by step; both end by saving a master-info backup that
 * RepairKit can use. DAOs for messages and sessions are cached on that static instance.
 */
package com.branoro.im.sdk.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.StringBuilderPrinter;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.IMSetting;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.TeamInfo;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteTrace;
import com.tencent.wcdb.repair.RepairKit;

import java.sql.SQLException;
import java.util.List;

/**
 * 消息数据库管理
 */
public class IMSQLiteOpenHelper extends OrmLiteCipherSqliteOpenHelper {

    /**
     * Schema version of the file. onUpgrade guards each step with oldVersion < N for N up to 24,
     * so a new migration needs its own guard and a raised value here.
     */
    private final static int VERSION = 24;

    /**
     * Format for the file name, filled with the account: for username u1 the database is u1_IM.db,
     * so each account gets its own file.
     */
    private final static String DATABASE_NAME = "%s_IM.db";
    /**
     * The one shared instance. It is created in getHelper and dropped in clear, and both methods
     * are synchronized on the class.
     */
    private static IMSQLiteOpenHelper helper;

    /**
     * Filled lazily by getMessageDao and getSessionDao and read through the static instance, so a
     * fresh instance starts with these unset.
     */
    private Dao<IMMessage, Integer> messageDao;
    private Dao<IMSession, Integer> sessionDao;

    /**
     * Kept so the master-info backup written in onCreate and onUpgrade uses the same key as the
     * database.
     */
    private String mPassphrase;

    /**
     * password must not be null, since getBytes is called on it. Its bytes become the cipher key,
     * with a 1024-byte page and SQLCipher 3 settings for the file format.
     */
    private IMSQLiteOpenHelper(Context context, String databaseName, String password, int version) {
        super(context,
                databaseName,
                password.getBytes(),
                new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3),
                null,
                version,
                null);

        mPassphrase = password;
    }


    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Write-ahead logging lets reads run alongside a write; checkpoints of the log are then
        // done asynchronously.
        db.enableWriteAheadLogging();
        db.setAsyncCheckpointEnabled(true);
        // The trace hooks only log and report. Each executed statement is logged when
        // MIMClient.isDebug() is true, and a busy connection pool or a corrupted file is passed to
        // imOptionCallBack when one is set.
        db.setTraceCallback(new SQLiteTrace() {
            @Override
            public void onSQLExecuted(SQLiteDatabase db, String sql, int sqlType, long executeTime) {
                if (MIMClient.isDebug()) {
                    MLog.v("im sql: " + sql);
                }
            }

            @Override
            public void onConnectionObtained(SQLiteDatabase db, String connectionType, long wait, boolean primary) {

            }

            @Override
            public void onConnectionPoolBusy(SQLiteDatabase db, String type, List<String> slowConnections, String message) {
                if (MIMClient.imOptionCallBack != null) {
                    MIMClient.imOptionCallBack.report(new Exception("SQL: " + type + " is waiting for execution in thread: " + message));
                }
            }

            @Override
            public void onDatabaseCorrupted(SQLiteDatabase db) {
                if (MIMClient.imOptionCallBack != null) {
                    MIMClient.imOptionCallBack.report(new Exception("Database corrupted!"));
                }
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            MLog.i("IMSQLiteOpenHelper onCreate");
            // Tables are created only if absent, so running this against a file that already has
            // some of them does not fail.
            TableUtils.createTableIfNotExists(connectionSource, IMMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, TeamInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, FileStateInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, Member.class);
            TableUtils.createTableIfNotExists(connectionSource, IMSetting.class);
            TableUtils.createTableIfNotExists(connectionSource, IMSession.class);

            // Saves a copy of the schema master info next to the file (its path plus -mbak),
            // encrypted with the passphrase, so RepairKit can rebuild a corrupted database from
            // it.
            RepairKit.MasterInfo.save(database, database.getPath() + "-mbak", mPassphrase.getBytes());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        long start = System.currentTimeMillis();
        // Each step checks only oldVersion, so every step above the stored version runs in order.
        // A file at version 10 runs the steps for 11, 12, 13 and 16 through 24; a file at 23 runs
        // only step 24.
        try {
            if (oldVersion < 2) {
                database.execSQL("ALTER TABLE FileStateInfo ADD `error_code` INTEGER;");
            }
            if (oldVersion < 3) {
                database.execSQL("ALTER TABLE Message ADD COLUMN `app_key` TEXT;");
                database.execSQL("ALTER TABLE Message ADD COLUMN `fApp` TEXT;");
                database.execSQL("ALTER TABLE Message ADD `atAppkeys` TEXT;");
                database.execSQL("ALTER TABLE Message ADD `readAppkeys` TEXT;");

                database.execSQL("ALTER TABLE TeamInfo ADD `ownerApp` VARCHAR;");

                database.execSQL("ALTER TABLE Member ADD `accountApp` VARCHAR;");
            }


            // Removes stored messages matching these type and subtype pairs; step 8 removes a
            // third pair.
            if (oldVersion < 6) {
                database.execSQL("DELETE FROM Message WHERE type = 3 AND subtype = 3");

                database.execSQL("DELETE FROM Message WHERE type = 3 AND subtype = 1");
            }
            if (oldVersion < 8) {
                database.execSQL("DELETE FROM Message WHERE type = 3 AND subtype = 2");
            }


            if (oldVersion < 11) {
                database.execSQL("DROP TABLE IF EXISTS NickInTeam");
            }

            if (oldVersion < 12) {
                //增加群成员查询时间戳
                database.execSQL("ALTER TABLE TeamInfo ADD `queryMembersTimestamp` INTEGER DEFAULT 0;");
            }

            if (oldVersion < 13) {
                database.execSQL("DROP TABLE  IF EXISTS SentMessage");
            }

            if (oldVersion < 16) {
                //增加是否可见字段
                database.execSQL("ALTER TABLE Message ADD `visible` SMALLINT default 1;");
            }
            if (oldVersion < 17) {
                //增加消息标志字段
                database.execSQL("ALTER TABLE Message ADD `flags` INT default 0;");
            }
            if (oldVersion < 18) {
                database.execSQL("DROP TABLE  IF EXISTS SentMessage");
            }
            if (oldVersion < 19) {
                database.execSQL("DROP INDEX IF EXISTS talkerId");
                database.execSQL("DROP TABLE IF EXISTS Talker");
            }
            if (oldVersion < 20) {
                //增加消息序号字段
                database.execSQL("ALTER TABLE Message ADD `sq` INT default 0;");
            }
            if (oldVersion < 21) {
                //增加是否@我字段
                database.execSQL("ALTER TABLE Message ADD `isAtMe` SMALLINT default 0;");
                // The backfill needs the current username. With none, the new column keeps its
                // default of 0 for every row.
                if (!TextUtils.isEmpty(MIMClient.getUsername())) {
                    // Wrapping the name in % makes LIKE match any atIds or readIds text that
                    // contains it, e.g. u1 becomes %u1%. The same pattern is bound to both
                    // placeholders.
                    String keyWord = "%" + MIMClient.getUsername() + "%";

                    // Marks as @-me only messages whose atIds contain the name and whose readIds
                    // do not (or are null). The message must also have delivery state 0, have
                    // msgIsDeleted other than 2 and still be visible.
                    String sql = "update Message set `isAtMe` = 1 where `msgDeliveryState` = 0 and `atIds` like ? and (`readIds` not like ? or `readIds` ISNULL) and msgIsDeleted <> 2 AND visible = 1";
                    database.execSQL(sql, new String[]{keyWord, keyWord});
                }
                //创建mid索引
                try {
                    // The empty catches let the upgrade go on if an index already exists, or, for
                    // the unique one, if duplicate mid values stop it being built.
                    database.execSQL("CREATE UNIQUE INDEX `Message_mid_idx` ON `Message` ( `mid` );");
                } catch (Exception e) {
                }
                //创建sid索引
                try {
                    database.execSQL("CREATE INDEX `Message_sid_idx` ON `Message` ( `sId` )");
                } catch (Exception e) {
                }
            }
            // Creates the session table through ORMLite rather than raw SQL, so its columns follow
            // the IMSession mapping.
            if (oldVersion < 22) {
                //创建会话列表
                TableUtils.createTableIfNotExists(connectionSource, IMSession.class);
            }

            if (oldVersion < 23) {
                try {
                    // Repeats the column added in step 12. For files that ran step 12 the ALTER
                    // fails on the existing column, and the catch lets the upgrade continue.
                    database.execSQL("ALTER TABLE TeamInfo ADD `queryMembersTimestamp` INTEGER DEFAULT 0;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 24) {
                try {
                    // Both ALTERs share one try. If the first fails the second is skipped, and the
                    // upgrade still continues.
                    database.execSQL("ALTER TABLE TeamInfo ADD `topAccount` TEXT;");
                    database.execSQL("ALTER TABLE TeamInfo ADD `topAppkey` TEXT;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The backup is refreshed after all steps so it matches the migrated schema.
            RepairKit.MasterInfo.save(database, database.getPath() + "-mbak", mPassphrase.getBytes());
        } catch (Exception e) {
            // Any failure not caught by a step is logged, reported and rethrown, so the call that
            // opened the database fails instead of going on with a half-migrated schema.
            MLog.e(e);
            if (MIMClient.imOptionCallBack != null) {
                MIMClient.imOptionCallBack.report(e);
            }
            throw new RuntimeException(e);
        }
        // The duration is logged only when no exception escaped the steps.
        MLog.d("onUpgrade cost:" + (System.currentTimeMillis() - start) + "ms");
    }

    public static synchronized IMSQLiteOpenHelper getHelper() {
        if (helper == null) {
            String account = MIMClient.getUsername();
            // With no username from MIMClient, this falls back to the callback's username and
            // reports the gap as an error. Without a callback, the empty name is used as it is.
            if (TextUtils.isEmpty(account) && MIMClient.imOptionCallBack != null) {
                String uid = MIMClient.imOptionCallBack.getUsername();
                Exception e = new RuntimeException("MIMClient.getUsername is null !! Application.getLastUid:" + uid);
                MIMClient.imOptionCallBack.report(e);
                MLog.e(e);
                account = uid;
            }
            MLog.i("get IMSQLiteOpenHelper:" + account);
            // The password comes from the client instance and the file name from the account
            // chosen above, e.g. u1_IM.db.
            helper = new IMSQLiteOpenHelper(MIMClient.getContext(), String.format(DATABASE_NAME, account), MIMClient.getInstance().getDatabasePassword(), VERSION);
        }
        return helper;
    }

    /**
     * Closes the current instance and builds a new one, so later callers use the database named
     * for the current username.
     */
    public static synchronized void resetHelper(){
        IMSQLiteOpenHelper.clear();
        IMSQLiteOpenHelper.getHelper();
    }

    /**
     * Close errors are only logged. The finally always drops the instance, so the next getHelper
     * builds a fresh one.
     */
    public static synchronized void clear() {
        try {
            if (helper != null) {
                helper.close();
            }
        } catch (Exception e) {
            MLog.e(e.getMessage());
        } finally {
            helper = null;
        }

    }

    @Override
    public void close() {
        // Ends a transaction still open on the connection before closing. endTransaction without a
        // success mark rolls back its changes.
        SQLiteDatabase database = getReadableDatabase();
        if (database != null && database.isOpen()) {
            if (database.inTransaction()) {
                database.endTransaction();
                MLog.i("close db:endTransaction");
            }
            database.close();
            MLog.i("close db:" + MIMClient.getUsername());
        }
        super.close();
    }

    public String dump() {
        StringBuilder sb = new StringBuilder();
        StringBuilderPrinter stringPrinter = new StringBuilderPrinter(sb);
        // Writes the engine's verbose diagnostic dump of the database into the builder and returns
        // it as text.
        getReadableDatabase().dump(stringPrinter, true);
        return sb.toString();
    }

    public Dao<IMMessage, Integer> getMessageDao() throws SQLException {

        // The DAO is cached on the static instance rather than on this, so every caller gets the
        // same one until clear drops that instance.
        if (helper.messageDao == null) {
            helper.messageDao = getDao(IMMessage.class);
        }
        return helper.messageDao;
    }

    public Dao<IMSession, Integer> getSessionDao() throws SQLException {
        if (helper.sessionDao == null) {
            helper.sessionDao = getDao(IMSession.class);
        }
        return helper.sessionDao;
    }

    /**
     * The name is rebuilt from MIMClient's current username on every call, e.g. u1 gives u1_IM.db.
     */
    @Override
    public String getDatabaseName() {
        return String.format(DATABASE_NAME, MIMClient.getUsername());
    }
}
