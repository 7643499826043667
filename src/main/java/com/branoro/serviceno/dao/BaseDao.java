/*
 * Shared base for ORMLite data access: each subclass supplies its Dao through getDao, and the
 * read-all and create-or-update calls delegate to it.
 */
package com.branoro.serviceno.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public abstract class BaseDao<T, ID> {
    public abstract Dao<T, ID> getDao() throws SQLException;

    public List<T> queryAll() throws SQLException {
        return getDao().queryForAll();
    }

    public void createOrUpdate(T module) throws SQLException {
        getDao().createOrUpdate(module);
    }

}
