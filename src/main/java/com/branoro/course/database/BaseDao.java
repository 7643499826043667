/*
 * Generic base for the course DAOs: each subclass supplies its ORMLite Dao, and the shared
 * list-all and create-or-update calls run through it.
 */
package com.branoro.course.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.branoro.commonui.CommonApplication;

import java.sql.SQLException;
import java.util.List;

public abstract class BaseDao<T,ID> {

    protected Context context;

    public abstract Dao<T,ID> getDao() throws SQLException;

    public List<T> queryAll() throws SQLException {
        return getDao().queryForAll();
    }

    public void createOrUpdate(T t) throws SQLException {
        getDao().createOrUpdate(t);
    }


    protected CommonApplication getApplication(){
        // Null without a context; otherwise the cast needs a CommonApplication.
        return context != null ? (CommonApplication)context.getApplicationContext() : null;
    }
}
