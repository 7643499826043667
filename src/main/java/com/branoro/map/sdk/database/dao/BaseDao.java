/*
 * Holds the shared ORMLite operations for the map DAOs. Subclasses supply the Dao, and
 * createOrUpdate and queryAll fetch it fresh on each call and pass the work to it.
 */
package com.branoro.map.sdk.database.dao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public abstract class BaseDao<T, ID> {
    public abstract Dao<T, ID> getDao() throws SQLException ;

    public void createOrUpdate(T info) throws SQLException {
        getDao().createOrUpdate(info);
    }

    public List<T> queryAll() throws SQLException {
        return getDao().queryForAll();
    }
}
