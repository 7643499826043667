/*
 * Contract for storing and reading team records, each keyed by a String team id as the ORMLite Dao
 * type shows; every method except queryForTeamIdFromCache declares SQLException, so database
 * errors reach the caller.
 */
package com.branoro.im.sdk.database.dao;

import android.support.annotation.NonNull;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.im.sdk.model.TeamInfo;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public interface TeamInfoDao {
    Dao<TeamInfo, String> getDao() throws SQLException;
    void create(@NonNull TeamInfo teamInfo) throws SQLException;
    void create(@NonNull Collection<TeamInfo> collection) throws SQLException;
    int delete(@NonNull TeamInfo teamInfo) throws SQLException;
    /**
     * Deletes by key alone, without a loaded TeamInfo; the int result is the count the
     * implementation reports.
     */
    int delete(@NonNull String teamId) throws SQLException;
    void update(@NonNull TeamInfo teamInfo) throws SQLException;
    List<TeamInfo> queryList() throws SQLException;
    TeamInfo queryForTeamId(@NonNull String teamId) throws SQLException;
    TeamInfo queryForTeamIdFromCache(@NonNull String teamId);
    List<TeamInfo> query(@NonNull QueryBuilder<TeamInfo, String> queryBuilder, boolean fillCache) throws SQLException;
    void deleteAll() throws SQLException;
    long queryMembersTimestamp(@NonNull String teamId) throws SQLException;
    int updateQueryMembersTimestamp(@NonNull String teamId) throws SQLException;
}
