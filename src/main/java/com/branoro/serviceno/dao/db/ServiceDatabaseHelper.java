/*
 * Opens and hands out one shared OrmLite SQLite helper per process, whose database file name holds
 * the uid given to the first getHelper call. getHelper and close form a reference count: each
 * getHelper call must be matched by one close. Only the last close shuts the database, drops
 * cached DAOs and clears the singleton, and logout forces that last close. onCreate and onUpgrade
 * build and migrate the four entity tables, and the lazy DAO getters serve callers that hold the
 * helper.
 */
package com.branoro.serviceno.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMenuLocalInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * The %s is filled with the uid in the constructor, so each uid gets its own database file.
     */
    private static final String DATABASE_NAME = "mc_service_%s.db";
    /**
     * Raising this runs onUpgrade on existing files. Each step there is gated on oldVersion, so a
     * file several versions behind replays every later step in order; a file below 13 stops after
     * step 13, which already recreates those tables with the current schema.
     */
    private static final int DATABASE_VERSION = 22;

    //计数
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    /**
     * Shared instance, read and written only while holding the class lock, which getHelper, logout
     * and close all take.
     */
    private static ServiceDatabaseHelper helper = null;

    public ServiceDatabaseHelper(Context context, String uid) {
        super(context, String.format(DATABASE_NAME, uid), null, DATABASE_VERSION);
    }

    //使用synchronized修饰，防止多线程的时候出现异步的问题
    public static synchronized ServiceDatabaseHelper getHelper(@NonNull Context context,
                                                               @NonNull String uid) {
        // The uid only matters when the instance is first built: later calls return the existing
        // helper even for a different uid, until close or logout clears it.
        if (helper == null) {
            // An empty uid is reported and logged, but construction still goes ahead.
            if (TextUtils.isEmpty(uid)) {
                Exception e = new RuntimeException("MIMClient.getUsername is null !!");
                CommonApplication.getApp().reportError(e);
                MLog.e(e);
            }
            helper = new ServiceDatabaseHelper(context, uid);
        }
        // Every call counts, the first included, so callers must call close once for each
        // getHelper.
        usageCounter.incrementAndGet();
        return helper;
    }

    /**
     * Shuts the shared database whatever getHelper calls are still open, so the next getHelper
     * builds a fresh helper, possibly for another uid.
     */
    public static synchronized void logout() {
        if (helper != null) {
            // Counts as the last use, so the database is closed whatever is still outstanding.
            usageCounter.set(1);
            helper.close();
        }
        helper = null;
        // Also reset when no helper existed, so the next getHelper starts the count at 1.
        usageCounter.set(0);
    }

    /**
     * Runs only when the database file has no tables yet and creates each of the four if absent. A
     * failure is rethrown unchecked, so opening the database fails rather than going on without
     * the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            MLog.d("onCreate");
            TableUtils.createTableIfNotExists(connectionSource, ServiceInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceMessageInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServicePushInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceMenuLocalInfo.class);
        } catch (Exception e) {
            MLog.e("Can't create database:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Each column added here must match a field added to an entity class. ALTER TABLE ADD leaves
     * existing rows with NULL in the new column.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        try {
            MLog.i("onUpgrade");
            if (oldVersion < 11) {
                db.execSQL("alter table ServiceMessageTable ADD `msgType` INTEGER;");
            }
            if (oldVersion < 12) {
                db.execSQL("alter table ServiceInfo ADD `isBlock` INTEGER;");
                db.execSQL("alter table ServiceInfo ADD `isDeleted` INTEGER;");
            }
            if (oldVersion < 13) {
                TableUtils.dropTable(connectionSource, ServiceMessageInfo.class, true);
                TableUtils.createTable(connectionSource, ServiceMessageInfo.class);
                TableUtils.dropTable(connectionSource, ServicePushInfo.class, true);
                TableUtils.createTable(connectionSource, ServicePushInfo.class);
                return;
            }
            if (oldVersion < 14) {
                db.execSQL("alter table ServicePushInfo ADD `pushId` INTEGER;");
            }
            if (oldVersion < 15) {
                db.execSQL("alter table ServiceMessageTable ADD `pushId` INTEGER;");
                db.execSQL("alter table ServiceMessageTable ADD `sid` INTEGER;");
            }
            if (oldVersion < 17) {
                db.execSQL("alter table ServicePushInfo ADD `sourceType` VARCHAR;");
            }
            if (oldVersion < 18) {
                db.execSQL("alter table ServiceMessageTable ADD `mc_widget_identifier` VARCHAR;");
                db.execSQL("alter table ServiceMessageTable ADD `extras` VARCHAR;");
            }
            if (oldVersion < 19) {
                db.execSQL("alter table ServiceMessageTable ADD `openType` INTEGER;");
            }
            if (oldVersion < 20) {
                // Keeps only the newest row for each positive pushId. Example: rows with rowid 3,
                // 5 and 8 all having pushId 7 leave only rowid 8. Rows with pushId 0 or -1 are
                // untouched.
                String sql = "DELETE FROM ServiceMessageTable where rowid not in (select max(rowid) " +
                        "from ServiceMessageTable group by pushId) and pushId > 0;";
                db.execSQL(sql);
            }

            //英文、日文支持字段
            if (oldVersion < 21) {
                db.execSQL("alter table ServicePushInfo ADD `contentEn` VARCHAR;");
                db.execSQL("alter table ServicePushInfo ADD `contentJp` VARCHAR;");
            }

            if (oldVersion < 22) {
                //推送消息的语言类型字段
                db.execSQL("alter table ServiceMessageTable ADD `languageType` INTEGER;");
            }

        } catch (Exception e) {
            // Rethrown unchecked so the open fails. SQLiteOpenHelper writes the new version only
            // after onUpgrade returns, so the upgrade is tried again on the next open.
            MLog.e("Can't drop databases:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        // Only the close that brings the count to 0 closes the database and clears the cached DAOs
        // and the singleton. Earlier calls only decrement the count; a close of a helper that
        // logout already dropped is ignored.
        synchronized (ServiceDatabaseHelper.class) {
            if (helper != this) {
                return;
            }
            if (usageCounter.decrementAndGet() == 0) {
                super.close();
                //释放缓存的DAO及单例
                serviceMessageDao = null;
                servicePushDao = null;
                serviceMenuLocalDao = null;
                helper = null;
            }
        }
    }

    /**
     * Built on first use by the getters below and cached on this helper instance.
     */
    private Dao<ServiceInfo, Integer> serviceDao;
    private Dao<ServiceMessageInfo, Integer> serviceMessageDao;
    private Dao<ServicePushInfo, Integer> servicePushDao;
    private Dao<ServiceMenuLocalInfo, String> serviceMenuLocalDao;

    /**
     * Each getter below creates its DAO through OrmLite's getDao on the first call. If that
     * throws, the error is only printed and null is returned; the field stays null, so the next
     * call tries again.
     */
    public Dao<ServiceInfo, Integer> getServiceDao() {
        if (this.serviceDao == null) {
            try {
                this.serviceDao = getDao(ServiceInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return serviceDao;
    }

    public Dao<ServicePushInfo, Integer> getServicePushDao() {
        if (this.servicePushDao == null) {
            try {
                this.servicePushDao = getDao(ServicePushInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return servicePushDao;
    }

    public Dao<ServiceMessageInfo, Integer> getServiceMessageDao() {
        if (this.serviceMessageDao == null) {
            try {
                this.serviceMessageDao = getDao(ServiceMessageInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return serviceMessageDao;
    }

    public Dao<ServiceMenuLocalInfo, String> getServiceMenuLocalDao() {
        if (this.serviceMenuLocalDao == null) {
            try {
                this.serviceMenuLocalDao = getDao(ServiceMenuLocalInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return serviceMenuLocalDao;
    }
}
