/*
 * Reads and writes ContactGroup rows in the OrgDatabaseHelper database for the context given at
 * construction, fetching the DAO from the helper on every call. createOrUpdate tries an update by
 * id first and inserts only when no row changed. A per-group queryTimestamp column is read by
 * queryTimestamp and stamped with the current time by updateQueryUserTimestamp.
 */
package com.branoro.database.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.dao.ContactGroupDao;
import com.branoro.model.ContactGroup;

import java.sql.SQLException;
import java.util.List;

public final class ContactGroupDaoImpl implements ContactGroupDao {

    private Context mContext;

    public ContactGroupDaoImpl(Context context) {
        mContext = context;
    }

    public Dao<ContactGroup, Integer> getDao() throws SQLException {
        return OrgDatabaseHelper.getHelper(mContext).getDao(ContactGroup.class);
    }

    @Override
    public void create(ContactGroup contactGroup) throws SQLException {
        // createIfNotExists looks the group up by its id and writes nothing if that id is already
        // stored.
        getDao().createIfNotExists(contactGroup);
    }

    @Override
    public void create(List<ContactGroup> groupList) throws SQLException {
        for (ContactGroup contactGroup : groupList){
            getDao().createIfNotExists(contactGroup);
        }
    }

    @Override
    public void delete(int id) throws SQLException {
        getDao().deleteById(id);
    }

    @Override
    public int update(ContactGroup contactGroup) throws SQLException {
        // Only name, createTime, seq and type are overwritten, so a group's queryTimestamp
        // survives this update. The return value is the number of rows whose id matched, which is
        // 0 when none did.
        UpdateBuilder<ContactGroup, Integer> updateBuilder = getDao().updateBuilder();
        updateBuilder.updateColumnValue("name", contactGroup.getName());
        updateBuilder.updateColumnValue("createTime", contactGroup.getCreateTime());
        updateBuilder.updateColumnValue("seq", contactGroup.getSeq());
        updateBuilder.updateColumnValue("type", contactGroup.getType());
        updateBuilder.where().eq("id", contactGroup.getId());
        return updateBuilder.update();
    }

    @Override
    public ContactGroup queryById(int id) throws SQLException {
        return getDao().queryBuilder().where().eq("id", id).queryForFirst();
    }

    @Override
    public List<ContactGroup> queryForAll() throws SQLException {
        return getDao().queryForAll();
    }

    @Override
    public void createOrUpdate(ContactGroup contactGroup) throws SQLException {
        int count = update(contactGroup);
        // Example: for a group with id 5 not yet stored, update returns 0 and the group is
        // inserted. If id 5 exists, its four columns are overwritten and no insert happens.
        if (count <= 0) {
            create(contactGroup);
        }
    }

    @Override
    public void createOrUpdate(List<ContactGroup> groupList) throws SQLException {
        for (ContactGroup contactGroup : groupList){
            createOrUpdate(contactGroup);
        }
    }

    @Override
    public long queryTimestamp(int id) {
        // A missing group and a failed read both yield 0.
        long queryTimestamp = 0;
        try {
            ContactGroup contactGroup = getDao().queryForId(id);
            if (contactGroup != null) {
                queryTimestamp = contactGroup.getQueryTimestamp();
            }
        } catch (SQLException e) {
            // fall back to 0
        }
        return queryTimestamp;
    }

    @Override
    public void updateQueryUserTimestamp(int id) throws SQLException {
        UpdateBuilder<ContactGroup, Integer> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("id", id);
        // Stored as milliseconds since the epoch; if no row has this id, nothing changes.
        updateBuilder.updateColumnValue("queryTimestamp", System.currentTimeMillis());
        updateBuilder.update();
    }
}
