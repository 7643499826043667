/*
 * Manages an encrypted per-user database whose file name is derived from a user id, kept as one
 * shared helper per process. init switches the helper when the user changes, and getHelper opens
 * it lazily for the current MapSDK uid. Each getHelper call adds one to a shared usage counter,
 * and close only really closes once that counter drops back to zero. clear force-closes the
 * database regardless of the count. DAO getters cache one DAO per table on the current helper.
 */
package com.branoro.database;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.CallMessage;
import com.branoro.model.OrganizationUser;
import com.branoro.model.TeamHeaderInfo;
import com.branoro.model.UserHeadInfo;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class McDatabaseHelper extends OrmLiteCipherSqliteOpenHelper {

    /**
     * The user id fills the placeholder, so user "u1" gets the file "u1_midea.db".
     */
    private static final String DATABASE_NAME = "%s_midea.db";
    private static final int DATABASE_VERSION = 13;

    public static final String TAG = McDatabaseHelper.class.getName();

    private Dao<OrganizationUser, String> organizationUserDao;

    private Dao<UserHeadInfo, Integer> userHeadDao;

    private Dao<CallMessage, Integer> callMessageDao;

    private static McDatabaseHelper helper = null;

    public McDatabaseHelper(Context context, String user) {
        super(context, String.format(DATABASE_NAME, user), null, null, null, DATABASE_VERSION, null);
    }

    /**
     * The user the current helper was opened for, compared by init to decide whether to reopen.
     */
    private static String user;

    /**
     * Keeps the existing helper when the user is unchanged. TextUtils.equals also treats two nulls
     * as equal.
     */
    public synchronized static void init(Context context, String user) {

        if (helper == null) {
            helper = new McDatabaseHelper(context, user);
        } else {
            if (!TextUtils.equals(McDatabaseHelper.user, user)) {
                helper.close();
                helper = new McDatabaseHelper(context, user);
            }
        }
        McDatabaseHelper.user = user;
    }

    /**
     * Unlike close, ignores the usage count and closes at once, then resets the count to zero for
     * the next session.
     */
    public synchronized static void clear() {
        if (helper != null) {
            helper.closeDatabase();
            helper = null;
        }
        usageCounter.set(0);
    }

    /**
     * Counts getHelper calls not yet matched by close. For example, two getHelper calls followed
     * by one close leave it at 1, so the database stays open.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    /**
     * Every call increments the counter, even when the helper already exists, so each call must be
     * paired with one close.
     */
    public synchronized static McDatabaseHelper getHelper() {
        usageCounter.incrementAndGet();
        if (helper == null) {
            init(CommonApplication.getAppContext(), MapSDK.getUid());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, TeamHeaderInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, UserHeadInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CallMessage.class);
        } catch (Exception e) {
            MLog.e("Can't create database:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Steps are cumulative by oldVersion. For example, oldVersion 9 runs only the version-10 and
     * version-11 steps: UserHeadInfo is dropped and recreated, losing its rows, and CallMessage is
     * created. Versions 11 and 12 run nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            MLog.i(TAG, "onUpgrade");
            if (oldVersion < 4) {
                TableUtils.dropTable(connectionSource, OrganizationUser.class, false);
            }
            if (oldVersion < 8) {
                TableUtils.createTableIfNotExists(connectionSource, TeamHeaderInfo.class);
            }
            if (oldVersion < 9) {
                TableUtils.createTableIfNotExists(connectionSource, UserHeadInfo.class);
            }
            if (oldVersion < 10) {
                TableUtils.dropTable(connectionSource, UserHeadInfo.class, false);
                TableUtils.createTableIfNotExists(connectionSource, UserHeadInfo.class);
            }
            if (oldVersion < 11) {
                TableUtils.createTableIfNotExists(connectionSource, CallMessage.class);
            }


        } catch (Exception e) {
            MLog.e("Can't drop databases:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }


    /**
     * Calls on a helper that is no longer current do nothing. Otherwise the counter is
     * decremented, and only the release that brings it to zero closes the file and clears the
     * shared instance.
     */
    @Override
    public void close() {
        synchronized (McDatabaseHelper.class) {
            if (helper != this) {
                return;
            }
            if (usageCounter.decrementAndGet() == 0) {
                closeDatabase();
                helper = null;
            }
        }
    }

    /**
     * Any open transaction is ended before closing, so the connection is not closed
     * mid-transaction.
     */
    private void closeDatabase() {
        SQLiteDatabase db = getReadableDatabase();
        if (db != null && db.isOpen()) {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
        super.close();
        // Clearing the cached user DAO makes getOrganizationUserDao request a new one after
        // reopening.
        organizationUserDao = null;
    }

    /**
     * Creates the DAO on first use and caches it. If getDao throws SQLException, the error is only
     * printed and null is returned, so callers may get null.
     */
    public Dao<OrganizationUser, String> getOrganizationUserDao() {
        if (null == organizationUserDao) {
            try {
                organizationUserDao = getDao(OrganizationUser.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return organizationUserDao;
    }

    public Dao<UserHeadInfo, Integer> getUserHeadDao() {
        if (null == userHeadDao) {
            try {
                userHeadDao = getDao(UserHeadInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userHeadDao;
    }

    public Dao<CallMessage, Integer> getCallMessageDao() {
        if (null == callMessageDao) {
            try {
                callMessageDao = getDao(CallMessage.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return callMessageDao;
    }

    /**
     * Uses the same pattern as the constructor, so it names the exact file a given user's helper
     * opens.
     */
    public static String getDatabaseName(String user) {
        return String.format(DATABASE_NAME, user);
    }

}
