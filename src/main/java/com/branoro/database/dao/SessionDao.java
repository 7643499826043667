/*
 * Provides one DAO over the session table through ORMLite query, update and delete builders. Every
 * method gets the underlying Dao from getDao, which throws SQLException while the database helper
 * is absent, so calls only work while a helper exists. List queries put pinned rows first (isTop
 * descending), then sort by "last" descending, and they filter on aid_type, groupId, typeOrdinal
 * or isShown. Updates match rows by id or sid and write only the columns they name, leaving all
 * other columns as stored.
 */
package com.branoro.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.common.sdk.dao.BaseDao;
import com.branoro.database.McDatabaseHelper;
import com.branoro.model.SessionInfo;
import com.branoro.type.SessionType;

import java.sql.SQLException;
import java.util.List;

public class SessionDao extends BaseDao<SessionInfo, Integer> {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SessionDao sessionDao;

    public static SessionDao getInstance() {
        if (sessionDao == null) {
            sessionDao = new SessionDao();
        }
        return sessionDao;
    }

    private SessionDao() {
    }


    /**
     * The helper is checked on every call rather than cached; its message says the user may have
     * logged out.
     */
    @Override
    public Dao<SessionInfo, Integer> getDao() throws SQLException {
        if (McDatabaseHelper.getHelper() == null) {
            throw new SQLException("McDatabaseHelper.getHelper() == null; 可能用户已退出登录");
        }
        return McDatabaseHelper.getHelper().getSessionDao();
    }

    /**
     * When several rows share the sid, this returns the one with the greatest "last", or null when
     * none match.
     */
    public SessionInfo query(String sid) throws SQLException {
        QueryBuilder<SessionInfo, Integer> sessionQueryBuilder = getDao().queryBuilder();
        Where<SessionInfo, Integer> where = sessionQueryBuilder.where();
        where.eq("sid", sid);
        sessionQueryBuilder.orderBy("last", false);
        return sessionQueryBuilder.queryForFirst();
    }

    /**
     * Limited to aid_type 0, so it returns the same rows as queryByAidType(0).
     */
    @Override
    public List<SessionInfo> queryAll() throws SQLException {
        //只查询默认列表
        QueryBuilder<SessionInfo, Integer> sessionQueryBuilder = getDao().queryBuilder();
        Where<SessionInfo, Integer> where = sessionQueryBuilder.where();
        where.eq("aid_type", 0);
        // false means descending, and the two calls together form ORDER BY isTop DESC, last DESC.
        sessionQueryBuilder.orderBy("isTop", false);
        sessionQueryBuilder.orderBy("last", false);
        return sessionQueryBuilder.query();
    }

    public List<SessionInfo> queryByAidType(int aidType) throws SQLException {
        QueryBuilder<SessionInfo, Integer> sessionQueryBuilder = getDao().queryBuilder();
        Where<SessionInfo, Integer> where = sessionQueryBuilder.where();
        where.eq("aid_type", aidType);
        sessionQueryBuilder.orderBy("isTop", false);
        sessionQueryBuilder.orderBy("last", false);
        return sessionQueryBuilder.query();
    }

    public List<SessionInfo> queryByAidType(int aidType, long offset, long limit) throws SQLException {
        QueryBuilder<SessionInfo, Integer> sessionQueryBuilder = getDao().queryBuilder();
        Where<SessionInfo, Integer> where = sessionQueryBuilder.where();
        where.eq("aid_type", aidType);
        // offset skips rows after sorting, so offset 20 with limit 10 returns the 21st through
        // 30th rows.
        sessionQueryBuilder.orderBy("isTop", false).orderBy("last", false).offset(offset).limit(limit);
        return sessionQueryBuilder.query();
    }

    public List<SessionInfo> queryByAidTypeAndAt(int aidType) throws SQLException {
        QueryBuilder<SessionInfo, Integer> sessionQueryBuilder = getDao().queryBuilder();
        Where<SessionInfo, Integer> where = sessionQueryBuilder.where();
        where.eq("aid_type", aidType).or().eq("hasAt", true);
        sessionQueryBuilder.orderBy("isTop", false);
        sessionQueryBuilder.orderBy("last", false);
        return sessionQueryBuilder.query();
    }

    public List<SessionInfo> query() throws SQLException {
        QueryBuilder<SessionInfo, Integer> sessionQueryBuilder = getDao().queryBuilder();
        Where<SessionInfo, Integer> where = sessionQueryBuilder.where();
        where.isNotNull("groupId").and().eq("isShown", true);
        // Grouping yields one row per non-null groupId among shown sessions.
        sessionQueryBuilder.groupBy("groupId");
        sessionQueryBuilder.orderBy("isTop", false);
        sessionQueryBuilder.orderBy("last", false);
        return sessionQueryBuilder.query();
    }

    public SessionInfo query(SessionType type) throws SQLException {
        QueryBuilder<SessionInfo, Integer> sessionQueryBuilder = getDao().queryBuilder();
        Where<SessionInfo, Integer> where = sessionQueryBuilder.where();
        where.eq("typeOrdinal", type.ordinal()).and().eq("isShown", true);
        sessionQueryBuilder.orderBy("isTop", false);
        sessionQueryBuilder.orderBy("last", false);
        return sessionQueryBuilder.queryForFirst();
    }

    public List<SessionInfo> queryListByGroupId(String groupId) throws SQLException {
        QueryBuilder<SessionInfo, Integer> sessionQueryBuilder = getDao().queryBuilder();
        Where<SessionInfo, Integer> where = sessionQueryBuilder.where();
        where.eq("groupId", groupId).and().eq("isShown", true);
        sessionQueryBuilder.orderBy("isTop", false);
        sessionQueryBuilder.orderBy("last", false);
        return sessionQueryBuilder.query();
    }


    /**
     * A null argument is ignored; otherwise create always inserts a new row.
     */
    public void save(SessionInfo sessionInfo) throws SQLException {
        if (sessionInfo != null) {
            getDao().create(sessionInfo);
        }
    }

    /**
     * Each row is inserted by its own call, so if one insert fails, the rows before it stay in the
     * table.
     */
    public void save(List<SessionInfo> sessionInfos) throws SQLException {
        for (SessionInfo sessionInfo : sessionInfos) {
            save(sessionInfo);
        }
    }

    /**
     * Only serviceNo and groupId are written; the result is the number of rows changed, which is 0
     * when no row has this id.
     */
    public int update(SessionInfo sessionInfo) throws SQLException {
        UpdateBuilder<SessionInfo, Integer> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("id", sessionInfo.getId());
        updateBuilder.updateColumnValue("serviceNo", sessionInfo.getServiceNo());
        updateBuilder.updateColumnValue("groupId", sessionInfo.getGroupId());
        return updateBuilder.update();
    }

    public int updateInfo(SessionInfo sessionInfo) throws SQLException {
        UpdateBuilder<SessionInfo, Integer> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("id", sessionInfo.getId());
        updateBuilder.updateColumnValue("last", sessionInfo.getLast());
        // getType must be non-null here, because its ordinal is the stored value.
        updateBuilder.updateColumnValue("typeOrdinal", sessionInfo.getType().ordinal());
        updateBuilder.updateColumnValue("serviceNo", sessionInfo.getServiceNo());
        updateBuilder.updateColumnValue("groupId", sessionInfo.getGroupId());
        updateBuilder.updateColumnValue("isShown", sessionInfo.isShown());
        updateBuilder.updateColumnValue("extra", sessionInfo.getExtra());
        return updateBuilder.update();
    }

    public void delete(SessionInfo sessionInfo) throws SQLException {
        DeleteBuilder<SessionInfo, Integer> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where().eq("id", sessionInfo.getId());
        deleteBuilder.delete();
    }

    public void delete(String sid) throws SQLException {
        DeleteBuilder<SessionInfo, Integer> deleteBuilder = getDao().deleteBuilder();
        // Removes every row carrying this sid, not just the newest.
        deleteBuilder.where().eq("sid", sid);
        deleteBuilder.delete();
    }

    public void delete() throws SQLException {
        DeleteBuilder<SessionInfo, Integer> deleteBuilder = getDao().deleteBuilder();
        // With no where clause, this removes every session row.
        deleteBuilder.delete();
    }

    public long getCount() throws SQLException {
        QueryBuilder<SessionInfo, Integer> queryBuilder = getDao().queryBuilder();
        // Counts all rows, including ones with isShown false.
        return queryBuilder.countOf();
    }

    public int updateSessionName(String sessionId, String name) throws SQLException {
        UpdateBuilder<SessionInfo, Integer> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("sid", sessionId);
        updateBuilder.updateColumnValue("name", name);
        return updateBuilder.update();
    }

    /**
     * 左右以';'分割
     */
    public String getLastUidString() {
        List<SessionInfo> sessionInfos = null;
        try {
            sessionInfos = getDao().queryBuilder().distinct().where().eq("isShown", true).and().isNotNull("uid").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        StringBuilder uidString = new StringBuilder();
        if (sessionInfos != null) {
            for (SessionInfo sessionInfo : sessionInfos) {
                uidString.append(sessionInfo.getUid()).append(";");
            }
        }
        return uidString.toString();
    }
    /**
     * Matches by sid, so every row with that sid gets the new isTop value, and the count of
     * changed rows is discarded.
     */
    public void toggleTopSession(String sessionId,boolean isTop) throws SQLException{
        UpdateBuilder<SessionInfo, Integer> updateBuilder = getDao().updateBuilder();
        updateBuilder.where().eq("sid", sessionId);
        updateBuilder.updateColumnValue("isTop",isTop);
        updateBuilder.update();
    }
}
