/*
 * Deprecated DAO for per-user head records in the McDatabaseHelper database, looked up by uid. It
 * lists all records, returns a built default when no record is stored, saves whole records with
 * createOrUpdate, and rewrites only the sign column for a uid.
 */
package com.branoro.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.branoro.common.sdk.dao.BaseDao;
import com.branoro.database.McDatabaseHelper;
import com.branoro.model.UserHeadInfo;

import java.sql.SQLException;
import java.util.List;

@Deprecated
@SuppressWarnings("unused")
public class UserHeadDao extends BaseDao<UserHeadInfo, Integer> {

    @Override
    public Dao<UserHeadInfo, Integer> getDao() throws SQLException {
        return McDatabaseHelper.getHelper().getUserHeadDao();
    }

    public List<UserHeadInfo> query() throws SQLException {
        QueryBuilder<UserHeadInfo, Integer> qb = getDao().queryBuilder();
        return qb.query();
    }

    public UserHeadInfo query(String uid) throws SQLException {
        QueryBuilder<UserHeadInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("uid", uid);
        // queryForFirst returns null when no row has this uid. The object built instead is not
        // saved, so it exists only in memory until it is passed to update.
        UserHeadInfo userHeadInfo = qb.queryForFirst();
        if (userHeadInfo == null) {
            userHeadInfo = UserHeadInfo.build(uid);
        }
        return userHeadInfo;
    }

    public int update(UserHeadInfo userHeadInfo) throws SQLException {
        // createOrUpdate chooses insert or update from the object's id, and the number of changed
        // rows is returned.
        return getDao().createOrUpdate(userHeadInfo).getNumLinesChanged();
    }

    public int updateSignature(String uid, String signature) throws SQLException {
        UpdateBuilder<UserHeadInfo, Integer> audioBuilder = getDao().updateBuilder();
        audioBuilder.updateColumnValue("sign", signature);
        audioBuilder.where().eq("uid", uid);
        // Only existing rows are changed; for a uid with no row this returns 0 and inserts
        // nothing.
        return audioBuilder.update();
    }

}
