/*
 * Gives access to stored user rows in the database of the current MapSDK uid, through a lazily
 * created shared instance and a lookup of the most recent login.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.model.MapUserInfo;

import java.sql.SQLException;

public class UserDao extends BaseDao<MapUserInfo, String> {


    private Context context;
    private static UserDao instance;

    private UserDao(Context context) {
        this.context = context;
    }

    public static UserDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public Dao<MapUserInfo, String> getDao() throws SQLException {
        // Fetched on every call, so it follows the uid current at that moment.
        return MSSqliteOpenHelper.getHelperWithUid(context, MapSDK.getUid()).getUserDao();
    }

    /**
     * Skips rows without a lastLoginTime, sorts newest first and returns the first row, or null
     * when no row qualifies.
     */
    public MapUserInfo getLastLoginUser() throws SQLException {
        QueryBuilder<MapUserInfo, String> queryBuilder = getDao().queryBuilder();
        queryBuilder.where().isNotNull("lastLoginTime");
        queryBuilder.orderBy("lastLoginTime", false);
        return queryBuilder.queryForFirst();
    }

}
