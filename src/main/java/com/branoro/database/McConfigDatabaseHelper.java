/*
 * Holds a small unencrypted ORMLite database, "mc_config.db", for ConfigInfo records behind a
 * lazily created process-wide helper. getHelper builds the instance from the application context.
 * close drops the cached instance so the next getHelper opens the database again.
 */
package com.branoro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.model.ConfigInfo;

public class McConfigDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "mc_config.db";
    private static final int DATABASE_VERSION = 2;

    public static final String TAG = McConfigDatabaseHelper.class.getName();

    private static McConfigDatabaseHelper helper;

    public McConfigDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Synchronized, so concurrent first calls still create a single helper.
     */
    public synchronized static McConfigDatabaseHelper getHelper() {
        if (helper == null) {
            helper = new McConfigDatabaseHelper(CommonApplication.getAppContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failure is rethrown as RuntimeException, which aborts opening the database instead
            // of leaving it without its table.
            TableUtils.createTableIfNotExists(connectionSource, ConfigInfo.class);
        } catch (Exception e) {
            MLog.e("Can't create database:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            MLog.i(TAG, "onUpgrade");
        } catch (Exception e) {
            MLog.e("Can't drop databases:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }


    /**
     * Clearing the static reference means a later getHelper returns a new helper, not this closed
     * one.
     */
    @Override
    public void close() {
        super.close();
        helper = null;
    }


}
