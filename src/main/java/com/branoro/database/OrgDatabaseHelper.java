/*
 * Opens the encrypted organization database, holding users, departments, contact groups and their
 * user mappings, as one shared helper per process named after the current uid. On first creation
 * it either builds fresh tables or, when the legacy plain-text file exists, exports it into the
 * encrypted database and then runs the upgrade or downgrade path from the old file's version.
 * onUpgrade applies schema steps in ascending version order. close ends the helper so the next
 * getHelper opens the database again.
 */
package com.branoro.database;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.util.Log;
import android.util.StringBuilderPrinter;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.IOrgContext;
import com.branoro.common.sdk.log.MLog;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactUserMap;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class OrgDatabaseHelper extends OrmLiteCipherSqliteOpenHelper {

    /**
     * One file per uid, for example uid "abc" gives "mc_organization_abc.db".
     */
    private static final String DATABASE_NAME = "mc_organization_%s.db";
    private static final String OLD_DATABASE_NAME = "midea_v4.db";
    private static final String DATABASE_KEY = "<DATABASE_KEY>";
    private static final int DATABASE_VERSION = 24;

    public static final String TAG = OrgDatabaseHelper.class.getName();

    private static volatile OrgDatabaseHelper helper = null;

    private Context mContext = null;

    /**
     * Debug builds pass a null key, while other builds pass the key bytes in the platform default
     * charset, so debug and release files are not interchangeable.
     */
    private OrgDatabaseHelper(Context context, String name, boolean isDebug) {
        super(context, name, isDebug ? null : DATABASE_KEY.getBytes(), null, null, DATABASE_VERSION, null);
        this.mContext = context;
    }

    /**
     * Double-checked locking on the volatile field creates at most one helper. The application
     * context must implement IOrgContext, or the cast throws. The uid is read only at creation, so
     * a changed uid takes effect only after close.
     */
    public static OrgDatabaseHelper getHelper(Context context) {
        if (helper == null) {
            synchronized (OrgDatabaseHelper.class) {
                if (helper == null) {
                    IOrgContext ogrContext = (IOrgContext) context.getApplicationContext();
                    helper = new OrgDatabaseHelper(context.getApplicationContext(), String.format(DATABASE_NAME, ogrContext.getUid()), ogrContext.isDebug());
                }
            }
        }
        return helper;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Write-ahead logging lets readers run alongside a writer. The asynchronous checkpoint
        // setting moves WAL checkpoints off the committing thread.
        db.enableWriteAheadLogging();
        db.setAsyncCheckpointEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // The legacy file's existence alone decides between migrating and creating fresh tables.
        File oldDbFile = mContext.getDatabasePath(OLD_DATABASE_NAME);
        if (oldDbFile.exists()) {
            Log.i(TAG, "Migrating plain-text database to encrypted one.");
            // onCreate runs inside a transaction, and SQLite refuses ATTACH inside one, so it is
            // ended first.
            database.endTransaction();
            String migrationStatement = String.format(
                    "ATTACH DATABASE %s AS old KEY '';",
                    DatabaseUtils.sqlEscapeString(oldDbFile.getPath())
            );
            database.execSQL(migrationStatement);
            database.beginTransaction();
            // sqlcipher_export copies the old schema and rows into the encrypted main database
            // within its own transaction.
            DatabaseUtils.stringForQuery(database, "SELECT sqlcipher_export('main', 'old');", null);
            database.setTransactionSuccessful();
            database.endTransaction();
            // The old version must be read before DETACH, because the "old" alias no longer exists
            // afterwards.
            final int oldVersion = (int) DatabaseUtils.longForQuery(database, "PRAGMA old.user_version;", null);
            database.execSQL("DETACH DATABASE old;");
            // Deleting the legacy file stops a later onCreate from migrating it again.
            oldDbFile.delete();
            // A new transaction is opened because the caller of onCreate expects to end one.
            database.beginTransaction();
            // For example, a migrated file at version 20 goes through onUpgrade from 20, so only
            // the version-21 steps and later run.
            if (oldVersion > DATABASE_VERSION) {
                onDowngrade(database, oldVersion, DATABASE_VERSION);
            } else if (oldVersion < DATABASE_VERSION) {
                onUpgrade(database, oldVersion, DATABASE_VERSION);
            }
        } else {
            Log.i(TAG, "Creating new encrypted database.");
            try {
                TableUtils.createTableIfNotExists(connectionSource, OrganizationUser.class);
                TableUtils.createTableIfNotExists(connectionSource, OrganizationDepart.class);
                TableUtils.createTableIfNotExists(connectionSource, ContactGroup.class);
                TableUtils.createTableIfNotExists(connectionSource, ContactUserMap.class);
            } catch (Exception e) {
                MLog.e("Can't create database:" + e.getMessage());
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Steps run in order for every version below their threshold, and any error escaping the inner
     * guards becomes a RuntimeException that fails the open.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            MLog.i(TAG, "onUpgrade");
            // Below 9 the old tables are dropped and rebuilt from the current model classes, so
            // they already have every later column. The return skips the ALTER steps, which would
            // otherwise fail on duplicate columns.
            if (oldVersion < 9) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS OrganiztionUserTable");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS OrganizationUserTable");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS OrganizationDepartTable");
                TableUtils.createTableIfNotExists(connectionSource, OrganizationUser.class);
                TableUtils.createTableIfNotExists(connectionSource, OrganizationDepart.class);
                TableUtils.createTableIfNotExists(connectionSource, ContactGroup.class);
                TableUtils.createTableIfNotExists(connectionSource, ContactUserMap.class);
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ContactTable");
                return;
            } else if (oldVersion < 14) {
                sqLiteDatabase.execSQL("ALTER table OrganizationUserTable ADD `positionnameEn` VARCHAR;");
            }
            if (oldVersion < 16) {
                sqLiteDatabase.execSQL("ALTER table OrganizationUserTable ADD `positionIdx` INTEGER;");
                TableUtils.createTableIfNotExists(connectionSource, ContactGroup.class);
                TableUtils.createTableIfNotExists(connectionSource, ContactUserMap.class);
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ContactTable");
            }
            if (oldVersion < 17) {
                // 向用户表中添加照片字段
                sqLiteDatabase.execSQL("ALTER TABLE OrganizationUserTable ADD `photo` VARCHAR;");
            }
            if (oldVersion < 18) {
                // 向部门表中添加用户查询和部门查询时间戳
                sqLiteDatabase.execSQL("ALTER TABLE OrganizationDepartTable ADD `queryUserTimestamp` INTEGER DEFAULT 0;");
                sqLiteDatabase.execSQL("ALTER TABLE OrganizationDepartTable ADD `queryDeptTimestamp` INTEGER DEFAULT 0;");
            }
            if (oldVersion < 19) {
                // 向部门表中添加人数和是否有子部门字段
                sqLiteDatabase.execSQL("ALTER TABLE OrganizationDepartTable ADD `empCount` INTEGER DEFAULT 0;");
                sqLiteDatabase.execSQL("ALTER TABLE OrganizationDepartTable ADD `hasSubs` INTEGER DEFAULT 0;");
            }
            if (oldVersion < 20) {
                // 向用户表中添加签名和上次查询头像时间。
                sqLiteDatabase.execSQL("ALTER TABLE OrganizationUserTable ADD `signature` VARCHAR;");
                sqLiteDatabase.execSQL("ALTER TABLE OrganizationUserTable ADD `lastQueryHeader` VARCHAR;");
            }
            // An upgrade from below 16 has already added positionIdx in the earlier step, so this
            // ALTER fails with a duplicate column and the error is swallowed. An upgrade from 16
            // to 20 adds the column without error.
            if (oldVersion < 21) {
                // 向用户表中添加职务排序字段
                try {
                    sqLiteDatabase.execSQL("ALTER table OrganizationUserTable ADD `positionIdx` INTEGER;");
                } catch (Exception e) {
                }

            }
            if (oldVersion < 22) {
                // 用户表添加索引
                sqLiteDatabase.execSQL("CREATE INDEX `index_uid_appkey` ON `OrganizationUserTable` ( `uid` ASC, `appkey` )");
            }
            // ContactTable is dropped only after the new contact tables exist. A failing drop is
            // ignored so the upgrade can go on.
            if (oldVersion < 23) {
                TableUtils.createTableIfNotExists(connectionSource, ContactGroup.class);
                TableUtils.createTableIfNotExists(connectionSource, ContactUserMap.class);
                try {
                    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ContactTable");
                } catch (Exception e) {
                }
            }

            // Version 24 or newer skips the remarks column. Every older version reaches it.
            if (oldVersion >= DATABASE_VERSION) {
                return;
            } else {
                Log.d("csf", "database upgrade oldVersion=" + oldVersion);
            }
            // The remarks ALTER is guarded, so a database that already has the column still
            // finishes the upgrade.
            try {
                sqLiteDatabase.execSQL("ALTER table OrganizationUserTable ADD `remarks` VARCHAR;");
            } catch (Exception e) {
            }
        } catch (Exception e) {
            MLog.e("Can't drop databases:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }


    /**
     * Opens the readable database if needed, ends a pending transaction before closing, and clears
     * the shared instance so the next getHelper opens the file for the then current uid.
     */
    @Override
    public void close() {
        SQLiteDatabase db = getReadableDatabase();
        if (db != null && db.isOpen()) {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
        super.close();
        helper = null;
    }

    /**
     * Builds the database's verbose diagnostic dump into a string, opening the database first if
     * it is closed.
     */
    public String dump() {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilderPrinter stringBuilderPrinter = new StringBuilderPrinter(stringBuilder);
        getReadableDatabase().dump(stringBuilderPrinter, true);
        return stringBuilder.toString();
    }


}
