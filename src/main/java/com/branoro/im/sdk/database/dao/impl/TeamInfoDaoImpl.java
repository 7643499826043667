/*
 * Stores team records and keeps an in-memory LRU cache of them keyed by team_id, in front of the
 * ORMLite DAO from the shared helper. Reads look in the cache first and fill it from the database
 * on a miss. Writes change the database and then put, patch or remove the cached object. update
 * writes only non-null values and reloads the row into the cache, while create merges the
 * hidden-tips flag with any cached entry.
 */
package com.branoro.im.sdk.database.dao.impl;

import android.support.annotation.NonNull;
import android.util.LruCache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.database.dao.TeamInfoDao;
import com.branoro.im.sdk.model.TeamInfo;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class TeamInfoDaoImpl implements TeamInfoDao {

    /**
     * Holds up to 200 teams, counted one per entry, and evicts the least recently used first.
     * LruCache rejects null keys and values, so nothing null is stored.
     */
    private LruCache<String, TeamInfo> teamInfoLruCache = new LruCache<String, TeamInfo>(200);

    @Override
    public Dao<TeamInfo, String> getDao() throws SQLException {
        return IMSQLiteOpenHelper.getHelper().getDao(TeamInfo.class);
    }

    @Override
    public void create(@NonNull TeamInfo teamInfo) throws SQLException {
        synchronized (this) {
            // put returns the entry it replaced. A hidden-tips flag set on that cached entry is
            // kept by OR-ing it into the new object, e.g. cached true and new false gives true.
            TeamInfo old = teamInfoLruCache.put(teamInfo.getTeam_id(), teamInfo);
            if (old != null) {
                teamInfo.setHideTeamTips(old.isHideTeamTips() || teamInfo.isHideTeamTips());
            }
            teamInfoLruCache.put(teamInfo.getTeam_id(), teamInfo);
            // The object is marked valid and its modify time set before the insert, and it is the
            // same object held in the cache.
            teamInfo.setValid(true);
            teamInfo.modifyTime();
            // A row that already exists with this id is left unchanged, while the cache now holds
            // the new object. The transaction is taken inside the DAO's lock, as SessionBean and
            // GroupCoreImpl hold that lock around their check and create; the other order deadlocks.
            TransactionManager.callInTransaction(getDao().getConnectionSource(), () -> getDao().createIfNotExists(teamInfo));
        }
    }

    @Override
    public void create(@NonNull Collection<TeamInfo> collection) throws SQLException {
        // The batch is inserted first and the cache is filled only after that returns, so a failed
        // insert leaves the cache unchanged.
        getDao().create(collection);
        for (TeamInfo item : collection) {
            teamInfoLruCache.put(item.getTeam_id(), item);
        }
    }

    @Override
    public int delete(@NonNull TeamInfo teamInfo) throws SQLException {
        // The cache entry is removed only when a row was deleted.
        int row = getDao().delete(teamInfo);
        if (row > 0) {
            teamInfoLruCache.remove(teamInfo.getTeam_id());
        }
        return row;
    }

    @Override
    public int delete(@NonNull String teamId) throws SQLException {
        // The cache entry is removed before the database delete, so it is gone even when no row
        // matches or the delete fails.
        teamInfoLruCache.remove(teamId);
        DeleteBuilder<TeamInfo, String> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where().eq("team_id", teamId);
        return deleteBuilder.delete();
    }

    //TODO update 方法的值仅对非null字段更新，如需改成null的字段，还需要另外的update
    @Override
    public void update(@NonNull TeamInfo teamInfo) throws SQLException {
        // Sets the modify time on the passed object before its fields are collected.
        teamInfo.modifyTime();
        UpdateBuilder<TeamInfo, String> builder = getDao().updateBuilder();
        // The where clause picks the row by team_id; the team_id entry below writes the same value
        // back.
        builder.where().eq("team_id", teamInfo.getTeam_id());
        addNotNullValue(builder, "team_id", teamInfo.getTeam_id());
        addNotNullValue(builder, "type", teamInfo.getType());
        addNotNullValue(builder, "name", teamInfo.getName());
        addNotNullValue(builder, "intro", teamInfo.getIntro());
        addNotNullValue(builder, "announcement", teamInfo.getAnnouncement());
        addNotNullValue(builder, "join_mode", teamInfo.getJoin_mode());
        addNotNullValue(builder, "owner", teamInfo.getOwner());
        addNotNullValue(builder, "level", teamInfo.getLevel());
        addNotNullValue(builder, "member_num", teamInfo.getMember_num());
        addNotNullValue(builder, "headinfo", teamInfo.getHeadinfo());
        addNotNullValue(builder, "custom", teamInfo.getCustom());
        addNotNullValue(builder, "server_sustom", teamInfo.getServer_sustom());
        addNotNullValue(builder, "created_at", teamInfo.getCreated_at());
        addNotNullValue(builder, "inviterule", teamInfo.getInviterule());
        addNotNullValue(builder, "member_updated_at", teamInfo.getMember_updated_at());
        addNotNullValue(builder, "updated_at", teamInfo.getUpdated_at());
        addNotNullValue(builder, "valid", teamInfo.isValid());
        addNotNullValue(builder, "enable_member_invite", teamInfo.isEnable_member_invite());
        addNotNullValue(builder, "max_admin_count", teamInfo.getMax_admin_count());
        addNotNullValue(builder, "taskmng_id", teamInfo.getTaskmng_id());
        addNotNullValue(builder, "hideTeamTips", teamInfo.isHideTeamTips());
        addNotNullValue(builder, "ownerApp", teamInfo.getOwnerApp());
        addNotNullValue(builder, "queryMembersTimestamp", teamInfo.getQueryMembersTimestamp());
        addNotNullValue(builder, "topAccount", teamInfo.getTopAccount());
        addNotNullValue(builder, "topAppkey", teamInfo.getTopAppkey());
        // After the write the row is read back, so the cache holds the full stored record,
        // including columns the null checks left untouched, rather than the passed object.
        builder.update();
        TeamInfo updated = getDao().queryBuilder().where().eq("team_id", teamInfo.getTeam_id()).queryForFirst();
        teamInfoLruCache.put(teamInfo.getTeam_id(), updated);
    }

    /**
     * Writes the value only when it is non-null and its class passes one of the checks. A String,
     * Integer, Long or Boolean passes, so a null field leaves its column as stored.
     */
    private void addNotNullValue(UpdateBuilder<TeamInfo, String> builder, String fieldName, Object value) throws SQLException {
        if (value != null && (value.getClass().isAssignableFrom(String.class) ||
                value.getClass().isAssignableFrom(Integer.class) ||
                value.getClass().isAssignableFrom(Long.class) ||
                value.getClass().isAssignableFrom(Boolean.class) || (value.getClass().isAssignableFrom(List.class) && !((List) value).isEmpty()))) {
            builder.updateColumnValue(fieldName, value);
        }
    }

    @Override
    public List<TeamInfo> queryList() throws SQLException {
        QueryBuilder<TeamInfo, String> queryBuilder = getDao().queryBuilder();
        // Lists only teams whose type column equals group, and caches each result.
        queryBuilder.where().eq("type", "group");
        return query(queryBuilder, true);
    }

    @Override
    public TeamInfo queryForTeamId(@NonNull String teamId) throws SQLException {
        // Looks in the cache first; on a miss the row is loaded and cached. A missing team returns
        // null and nothing is cached, so later calls go to the database again.
        TeamInfo teamInfo = teamInfoLruCache.get(teamId);
        if (teamInfo == null) {
            teamInfo = getDao().queryBuilder().where().eq("team_id", teamId).queryForFirst();
            if (teamInfo != null) {
                teamInfoLruCache.put(teamId, teamInfo);
            }
        }
        return teamInfo;
    }

    @Override
    public TeamInfo queryForTeamIdFromCache(@NonNull String teamId) {
        // Never touches the database and returns null on a cache miss.
        return teamInfoLruCache.get(teamId);
    }

    @Override
    public List<TeamInfo> query(@NonNull QueryBuilder<TeamInfo, String> queryBuilder, boolean fillCache) throws SQLException {
        List<TeamInfo> teamInfoList = queryBuilder.query();
        // With fillCache false, a caller can run its own query without replacing cached entries.
        if (teamInfoList != null && fillCache) {
            for (TeamInfo info : teamInfoList) {
                teamInfoLruCache.put(info.getTeam_id(), info);
            }
        }
        return teamInfoList;
    }

    @Override
    public void deleteAll() throws SQLException {
        // Deletes every row. The cache is evicted only when at least one row was removed.
        int row = getDao().deleteBuilder().delete();
        if (row > 0) {
            teamInfoLruCache.evictAll();
        }
    }

    @Override
    public long queryMembersTimestamp(@NonNull String teamId) throws SQLException {
        TeamInfo teamInfo = teamInfoLruCache.get(teamId);
        if (teamInfo == null) {
            teamInfo = getDao().queryBuilder().where().eq("team_id", teamId).queryForFirst();
            if (teamInfo != null) {
                teamInfoLruCache.put(teamId, teamInfo);
            }
        }
        // A team found in neither the cache nor the database gives 0, the same as the column's
        // default.
        return teamInfo == null ? 0 : teamInfo.getQueryMembersTimestamp();
    }

    @Override
    public int updateQueryMembersTimestamp(@NonNull String teamId) throws SQLException {
        UpdateBuilder<TeamInfo, String> updateBuilder = getDao().updateBuilder();
        // The same timestamp is written to the row and to the cached object, so the two agree.
        long time = System.currentTimeMillis();
        updateBuilder.where().eq("team_id", teamId);
        updateBuilder.updateColumnValue("queryMembersTimestamp", time);
        int row = updateBuilder.update();
        // The cached object is patched in place only when a row changed and the team is cached.
        // Otherwise the team is loaded fresh on its next read.
        if (row > 0) {
            TeamInfo teamInfo = teamInfoLruCache.get(teamId);
            if (teamInfo != null) {
                teamInfo.setQueryMembersTimestamp(time);
            }
        }
        return row;
    }


}
