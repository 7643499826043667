/*
 * Stores CallMessage rows through the McDatabaseHelper DAO. Messages are read newest first, and
 * saving a message replaces any stored row with the same sId.
 */
package com.branoro.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.branoro.map.sdk.database.dao.BaseDao;
import com.branoro.database.McDatabaseHelper;
import com.branoro.model.CallMessage;

import java.sql.SQLException;
import java.util.List;

public class CallMessageDao extends BaseDao<CallMessage, Integer> {

    @Override
    public Dao<CallMessage, Integer> getDao() throws SQLException {
        return McDatabaseHelper.getHelper().getCallMessageDao();
    }

    @Override
    public List<CallMessage> queryAll() throws SQLException {
        // Passing false sorts by timestamp descending, so the newest message comes first.
        return getDao().queryBuilder().orderBy("timestamp", false).query();
    }

    public void save(CallMessage newInfo) throws SQLException {
        if (newInfo != null) {
            // Deleting rows with this sId before inserting makes a repeated save replace the old
            // row instead of adding a second one; null input is skipped entirely.
            remove(newInfo.getSId());
            getDao().create(newInfo);
        }
    }

    public void remove(String sid) throws SQLException {
        DeleteBuilder<CallMessage, Integer> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where().eq("sId", sid);
        deleteBuilder.delete();
    }
}
