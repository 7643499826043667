/*
 * Opens the encrypted IM_common.db once per process and creates the LoginHistory table when the
 * file is first made. getHelper builds the single instance lazily under a lock, and
 * getLoginHistoryDao returns ORMLite's DAO for that table.
 */
package com.branoro.im.sdk.database;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.LoginHistory;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;

/**
 * Database shared by all accounts of the device (login history), next to the per-account
 * IMSQLiteOpenHelper databases and keyed with the same password.
 */
public class IMCommonHelper extends OrmLiteCipherSqliteOpenHelper {
    private static final String DATABASE_NAME = "IM_common.db";
    private static final int VERSION = 1;
    private static IMCommonHelper helper;

    private IMCommonHelper() {
        // MIMClient.init must have run first, because the context and the password come from it.
        // The password bytes are the cipher key; the page size and SQLCipher version must stay the
        // same to open an existing file.
        super(MIMClient.getContext(), DATABASE_NAME, MIMClient.getInstance().getDatabasePassword().getBytes(),
                new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3), null, VERSION, null);
    }

    public static synchronized IMCommonHelper getHelper() {
        if (helper == null) {
            helper = new IMCommonHelper();
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failure is only logged, which leaves the database without the table.
            TableUtils.createTableIfNotExists(connectionSource, LoginHistory.class);
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public Dao<LoginHistory, Integer> getLoginHistoryDao() throws SQLException {
        return getDao(LoginHistory.class);
    }
}
