/*
 * Maintains ContactUserMap rows in the OrgDatabaseHelper database; each row ties a user,
 * identified by uid and appKey, to a group id. Rows can be inserted directly or only when the same
 * group, uid and appKey triple is absent. They can be removed per user, per group or all at once,
 * and listed per group.
 */
package com.branoro.database.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.dao.ContactUserMapDao;
import com.branoro.model.ContactUserMap;

import java.sql.SQLException;
import java.util.List;

public final class ContactUserMapDaoImpl implements ContactUserMapDao {

    private Context mContext;

    public ContactUserMapDaoImpl(Context context) {
        mContext = context;
    }

    private Dao<ContactUserMap, Integer> getDao() throws SQLException {
        return OrgDatabaseHelper.getHelper(mContext).getDao(ContactUserMap.class);
    }

    @Override
    public void create(ContactUserMap contactUserMap) throws SQLException {
        // Inserts unconditionally, so calling it twice with the same triple stores two rows;
        // createIfNoExist avoids that.
        getDao().create(contactUserMap);
    }

    @Override
    public void create(List<ContactUserMap> contactUserMaps) throws SQLException {
        for (ContactUserMap contactUserMap : contactUserMaps){
            create(contactUserMap);
        }
    }

    @Override
    public int delete(String uid, String appKey) throws SQLException {
        DeleteBuilder<ContactUserMap, Integer> builder = getDao().deleteBuilder();
        // Removes the user from every group, not just one, and returns how many rows were deleted.
        builder.where().eq("uid", uid).and().eq("appKey", appKey);
        return builder.delete();
    }

    @Override
    public int delete(int groupId) throws SQLException {
        DeleteBuilder<ContactUserMap, Integer> builder = getDao().deleteBuilder();
        builder.where().eq("groupId", groupId);
        return builder.delete();
    }

    @Override
    public int delete() throws SQLException {
        // With no where clause, this deletes every mapping in the table.
        return getDao().deleteBuilder().delete();
    }

    @Override
    public int update(ContactUserMap contactUserMap) throws SQLException {
        return 0;
    }

    @Override
    public void createIfNoExist(ContactUserMap contactUserMap) throws SQLException {
        // All three of groupId, uid and appKey must match for a row to count as present. For
        // example, the same user already in group 2 does not block inserting them into group 3.
        List<ContactUserMap> contactUserMapList =  getDao().queryBuilder()
                .where()
                .eq("groupId", contactUserMap.getGroupId())
                .and()
                .eq("uid", contactUserMap.getUid())
                .and()
                .eq("appKey", contactUserMap.getAppKey())
                .query();
        if (contactUserMapList == null || contactUserMapList.size() == 0){
            create(contactUserMap);
        }
    }

    @Override
    public boolean isExist(String uid, String appkey) {
        boolean isExist = false;
        try {
            // Counts matches across all groups, so true means the user belongs to at least one
            // group; a SQLException gives false.
            isExist = getDao().queryBuilder()
                    .where()
                    .eq("uid", uid)
                    .and()
                    .eq("appKey", appkey)
                    .countOf() > 0;
        } catch (SQLException e) {
            // treat lookup failure as not existing
        }
        return isExist;
    }

    @Override
    public List<ContactUserMap> query(int groupId) throws SQLException {
        return getDao().queryBuilder()
                .where()
                .eq("groupId", groupId)
                .query();
    }
}
