/*
 * Keeps per-module usage history, an open count and a last time, in the same uid-specific database
 * as ModuleDao, whose DAO it borrows for a join and a subquery. increaseCount is the write path:
 * it bumps an existing row or creates one with count 1. The query methods return the most used or
 * most recent entries up to a limit.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ModuleHistoryDao extends BaseDao<ModuleHistoryInfo, Integer> {

    private static ModuleHistoryDao instance;
    private Context context;
    /**
     * Set by init during getInstance; the join and delete queries need it, and the private
     * constructor ensures instances only come from getInstance.
     */
    ModuleDao mModuleDao;

    private ModuleHistoryDao(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so concurrent first calls create and init only one instance.
     */
    public static synchronized ModuleHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new ModuleHistoryDao(context.getApplicationContext());
            instance.init();
        }
        return instance;
    }

    private void init() {
        mModuleDao = ModuleDao.getInstance(context);

    }

    @Override
    public Dao<ModuleHistoryInfo, Integer> getDao() throws SQLException {
        return MSSqliteOpenHelper.getHelperWithUid(context, MapSDK.getUid()).getModuleHistoryDao();
    }


    public ModuleHistoryInfo queryForModuleId(String moduleId) throws SQLException {
        QueryBuilder<ModuleHistoryInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("identifier", moduleId);
        return query.queryForFirst();
    }

    /**
     * At most limit rows, highest count first.
     */
    public List<ModuleHistoryInfo> queryForCount(long limit) throws SQLException {
        QueryBuilder<ModuleHistoryInfo, Integer> queryHistory = getDao().queryBuilder();
        queryHistory.orderBy("count", false);
        queryHistory.limit(limit);
        return queryHistory.query();
    }

    public List<ModuleHistoryInfo> queryForLastTime(long limit) throws SQLException {
        QueryBuilder<ModuleHistoryInfo, Integer> queryHistory = getDao().queryBuilder();
        QueryBuilder<ModuleInfo, String> queryModule = mModuleDao.getDao().queryBuilder();
        // The join keeps only history rows linked to a row in the module table; results are newest
        // lastTime first, at most limit rows.
        queryHistory.join(queryModule);
        queryHistory.orderBy("lastTime", false);
        queryHistory.limit(limit);
        return queryHistory.query();
    }

    /**
     * Deletes only the history rows whose identifier appears in the module table; rows for
     * identifiers missing there are left in place.
     */
    public void deleteAll() throws SQLException {
        DeleteBuilder<ModuleHistoryInfo, Integer> queryHistory = getDao().deleteBuilder();
        QueryBuilder<ModuleInfo, String> queryModule = mModuleDao.getDao().queryBuilder();
        queryHistory.where().in("identifier", queryModule.selectColumns("identifier"));
        queryHistory.delete();

    }

    public void deleteForModuleId(int moduleId) throws SQLException {
        DeleteBuilder<ModuleHistoryInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("identifier", moduleId);
        query.delete();
    }

    /**
     * Returns the row count reported by update or create. E.g. a module opened twice: the first
     * call creates a row with count 1, and the second finds that row by identifier and sets count
     * 2 with a new lastTime.
     */
    public int increaseCount(final ModuleInfo moduleInfo) throws SQLException {
        ModuleHistoryInfo history = queryForModuleId(moduleInfo.getIdentifier());
        int res;
        if (history != null) {
            history.setCount(history.getCount() + 1);
            history.setLastTime(new Date());
            res = history.update();
        } else {
            ModuleHistoryInfo moduleHistoryInfo = new ModuleHistoryInfo();
            moduleHistoryInfo.setModule(moduleInfo);
            moduleHistoryInfo.setCount(1);
            moduleHistoryInfo.setLastTime(new Date());
            res = getDao().create(moduleHistoryInfo);
        }
        return res;
    }
}
