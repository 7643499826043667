/*
 * Opens the per-user map database through ORMLite over WCDB with a cipher spec, and keeps one
 * shared helper in a static field. getHelperWithUid builds that helper on its first call and names
 * the file from the uid. onCreate or onUpgrade then shapes the tables and refreshes a RepairKit
 * backup beside the file. Callers take cached DAOs from the helper. close shuts the database and
 * clears the shared field, so the next getHelperWithUid call builds a new helper.
 */
package com.branoro.map.sdk.database;

import android.content.Context;
import android.util.StringBuilderPrinter;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.repair.RepairKit;

import java.sql.SQLException;

/**
 * 地图数据库
 */

public class MSSqliteOpenHelper extends OrmLiteCipherSqliteOpenHelper {

    /**
     * The %s is replaced by the uid, so uid "u1" puts "u1" in that place in the file name.
     */
    private static final String DEF_DATABASE_NAME = "midea_map_%s.db";
    /**
     * Kept so that onCreate and onUpgrade can pass the same bytes to the RepairKit backup as the
     * ones used to open the file.
     */
    private String mPassphrase;
    /**
     * Raising this makes existing files run onUpgrade, so each bump needs a matching step there.
     */
    private static final int VERSION = 13;

    /**
     * Volatile so that the unlocked null check in getHelperWithUid sees a fully built helper.
     */
    private static volatile MSSqliteOpenHelper helper = null;

    private MSSqliteOpenHelper(Context context, String dbName, String password) {
        // The page size and SQLCipher version must match the settings the existing file was
        // written with, or the file cannot be read.
        super(context,dbName,password.getBytes(),new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3),null,VERSION,null);
        mPassphrase = password;
    }



    /**
     * Until close clears the shared field, the context and uid of the first call decide which file
     * is open, and later calls get that same helper.
     */
    public static MSSqliteOpenHelper getHelperWithUid(Context context,String uid) {
        if (helper == null) {
            synchronized (MSSqliteOpenHelper.class) {
                // A second check inside the lock stops two threads that both saw null from each
                // building a helper.
                if (helper != null) return helper;
                /*取消密码*/
                if (MapSDK.isDebug()){
                    helper = new MSSqliteOpenHelper(context, String.format(DEF_DATABASE_NAME,uid), "");
                }else {
                    helper = new MSSqliteOpenHelper(context, String.format(DEF_DATABASE_NAME,uid), "test"+uid);
                }
            }
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        try {
            // Each table is created only if absent, so a repeated run does not fail on tables that
            // already exist.
            TableUtils.createTableIfNotExists(connectionSource, CategoryInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ModuleHistoryInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ModuleInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, MapUserInfo.class);

            // save the backup file
            RepairKit.MasterInfo.save(sqLiteDatabase,sqLiteDatabase.getPath() + "-mbak",mPassphrase.getBytes());
        } catch (SQLException e) {
            // The error is logged and not rethrown, so a failure part way can leave later tables
            // uncreated and no backup saved.
            MLog.e(e);
        }
    }

    /**
     * Steps run in ascending order and add up. A version 5 file runs the blocks from "< 6" through
     * "< 13". Any exception skips the remaining steps and the backup refresh and is rethrown, so
     * the stored version is not advanced.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            if (oldVersion < 2) {
                TableUtils.dropTable(connectionSource, ModuleInfo.class, false);
                TableUtils.createTableIfNotExists(connectionSource, ModuleHistoryInfo.class);
            }
            if (oldVersion < 3) {
                sqLiteDatabase.execSQL("ALTER table MapUserInfo ADD `fullDeptName` VARCHAR;");
            }
            // Below 2, ModuleTable was dropped in the first step, so this ALTER would fail there.
            if (oldVersion >= 2 && oldVersion < 4) {
                sqLiteDatabase.execSQL("ALTER table ModuleTable ADD `taskCountUrl` VARCHAR;");
            }
            if (oldVersion < 5) {
                // Dropping the table discards every stored module row. A file older than 2 has no
                // table left to drop.
                TableUtils.dropTable(connectionSource, ModuleInfo.class, true);
                TableUtils.createTableIfNotExists(connectionSource, ModuleInfo.class);
            }
            // Files below 5 had ModuleTable rebuilt from the current ModuleInfo fields in the step
            // above, so from here on the ModuleTable ALTERs run only for 5 and up, where the
            // columns are still missing.
            if (oldVersion >= 5 && oldVersion < 6) {
                sqLiteDatabase.execSQL("ALTER table ModuleTable ADD `summary` VARCHAR;");
            }
            if (oldVersion >= 5 && oldVersion < 7) {
                sqLiteDatabase.execSQL("ALTER table ModuleTable ADD `frequent` INTEGER DEFAULT 0;");
                sqLiteDatabase.execSQL("ALTER table ModuleTable ADD `cornerPicAvailable` INTEGER DEFAULT 0;");
                sqLiteDatabase.execSQL("ALTER table ModuleTable ADD `cornerPic` VARCHAR;");
                sqLiteDatabase.execSQL("ALTER table ModuleTable ADD `modType` INTEGER DEFAULT 0;");
                sqLiteDatabase.execSQL("ALTER table ModuleTable ADD `foreignUrl` VARCHAR;");
                sqLiteDatabase.execSQL("ALTER table ModuleTable ADD `androidPackage` VARCHAR;");
            }

            if (oldVersion >= 5 && oldVersion < 8) {
                sqLiteDatabase.execSQL("ALTER table ModuleTable ADD `taskCount` INTEGER DEFAULT 0;");
            }
            if (oldVersion >= 5 && oldVersion < 9) {
                sqLiteDatabase.execSQL("ALTER table ModuleTable ADD `h5GuideUrl` VARCHAR;");
            }

            if (oldVersion >= 5 && oldVersion < 10) {
                sqLiteDatabase.execSQL("ALTER table ModuleTable ADD `seqShopping` INTEGER DEFAULT 0;");
            }

            // All history rows are lost, and the table comes back with the current
            // ModuleHistoryInfo columns.
            if (oldVersion < 11) {
                // 重建历史模块记录表
                sqLiteDatabase.execSQL("DROP TABLE ModuleHistoryTable;");
                TableUtils.createTableIfNotExists(connectionSource, ModuleHistoryInfo.class);
            }

            if (oldVersion >= 5 && oldVersion < 12) {
                sqLiteDatabase.execSQL("ALTER table ModuleTable ADD `extras` VARCHAR;");
            }

            if (oldVersion >= 5 && oldVersion < 13) {
                sqLiteDatabase.execSQL("ALTER TABLE ModuleTable ADD `forceUpdate` SMALLINT default 0;");
            }

            // save the backup file
            RepairKit.MasterInfo.save(sqLiteDatabase,sqLiteDatabase.getPath() + "-mbak",mPassphrase.getBytes());
        } catch (Exception e) {
            // It is wrapped as unchecked so that the failure escapes onUpgrade instead of being
            // swallowed.
            MLog.e("Can't drop databases:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        // This may open the database only to close it.
        SQLiteDatabase db = getReadableDatabase();
        if(db != null && db.isOpen()) {
            if (db.inTransaction()) {
                // The open transaction ends without being marked successful, so its uncommitted
                // changes are rolled back before the close.
                db.endTransaction();
            }
            db.close();
        }
        super.close();
        // Clearing the shared field drops this helper and its cached DAOs, and the next
        // getHelperWithUid call opens a fresh one.
        helper = null;
    }

    private Dao<ModuleHistoryInfo, Integer> moduleHistoryDao;
    /**
     * The DAO is created once and cached. On SQLException the result is null and the next call
     * tries again, and the same holds for the getters below.
     */
    public Dao<ModuleHistoryInfo, Integer> getModuleHistoryDao() {
        if (null == moduleHistoryDao) {
            try {
                moduleHistoryDao = getDao(ModuleHistoryInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return moduleHistoryDao;
    }

    private Dao<ModuleInfo, String> newModuleDao;
    public Dao<ModuleInfo, String> getNewModuleDao() {
        if (null == newModuleDao) {
            try {
                newModuleDao = getDao(ModuleInfo.class);
            } catch (SQLException e) {
                MLog.e(e);
            }
        }
        return newModuleDao;
    }

    private Dao<CategoryInfo, String> newCategoryDao;
    public Dao<CategoryInfo, String> getNewCategoryDao() {
        if (null == newCategoryDao) {
            try {
                newCategoryDao = getDao(CategoryInfo.class);
            } catch (SQLException e) {
                MLog.e(e);
            }
        }
        return newCategoryDao;
    }

    private Dao<MapUserInfo, String> userDao;
    public Dao<MapUserInfo, String> getUserDao() {
        if (null == userDao) {
            try {
                userDao = getDao(MapUserInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userDao;
    }

    /**
     * Writes the database's verbose internal state into a string through the printer.
     */
    public String dump() {
        StringBuilder sb = new StringBuilder();
        StringBuilderPrinter printer = new StringBuilderPrinter(sb);
        getReadableDatabase().dump(printer, true);
        return sb.toString();
    }
}
