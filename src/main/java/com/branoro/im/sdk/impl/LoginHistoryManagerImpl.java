/*
 * Keeps a local history of usernames that have logged in, with the time of the most recent login.
 * save upserts one row per username, exists checks for one, and getLastUser picks the newest by
 * time. Database errors are printed and turned into a no-op, false or null.
 */
package com.branoro.im.sdk.impl;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.im.sdk.database.IMCommonHelper;
import com.branoro.im.sdk.manager.LoginHistoryManager;
import com.branoro.im.sdk.model.LoginHistory;

import java.sql.SQLException;

public class LoginHistoryManagerImpl implements LoginHistoryManager {

    @Override
    public void save(String username) {
        try {
            QueryBuilder<LoginHistory, Integer> builder = IMCommonHelper.getHelper().
                    getLoginHistoryDao().queryBuilder();
            builder.where().eq("username", username);
            // Only the first row matching the username is updated; a new user gets a row from the
            // LoginHistory constructor.
            LoginHistory exist = builder.queryForFirst();
            if (exist == null) {
                exist = new LoginHistory(username);
            } else {
                exist.setTime(System.currentTimeMillis());
            }
            // Writes the new or refreshed row; for an existing user only the time is changed.
            IMCommonHelper.getHelper().getLoginHistoryDao().createOrUpdate(exist);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean exists(String username) {
        try {
            QueryBuilder<LoginHistory, Integer> builder = IMCommonHelper.getHelper().
                    getLoginHistoryDao().queryBuilder();
            builder.where().eq("username", username);
            if (builder.countOf() > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getLastUser() {
        try {
            QueryBuilder<LoginHistory, Integer> builder = IMCommonHelper.getHelper().
                    getLoginHistoryDao().queryBuilder();
            // Descending by time, so the first row is the most recent login.
            builder.orderBy("time", false);
            LoginHistory loginHistory = builder.queryForFirst();
            // Returns null when the table is empty or the newest row has an empty username.
            if (loginHistory != null && !TextUtils.isEmpty(loginHistory.getUsername())) {
                return loginHistory.getUsername();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
