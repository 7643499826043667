/*
 * Reads and writes team member rows through the ORMLite DAO, which is taken from the shared
 * database helper on every call. A member is matched by team_id, account and accountApp; only
 * delete drops the accountApp condition, and only when it is empty. createOrUpdate combines query,
 * update and create, and queryByCursor hands back a raw Android cursor instead of objects.
 */
package com.branoro.im.sdk.database.dao.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.database.dao.GroupMemberDao;
import com.branoro.im.sdk.model.Member;

import java.sql.SQLException;
import java.util.List;

public class GroupMemberDaoImpl implements GroupMemberDao {

    public Dao<Member, Integer> getDao() throws SQLException {
        // Fetched from the current shared helper each time, so after the helper is reset the next
        // call uses the new database.
        return IMSQLiteOpenHelper.getHelper().getDao(Member.class);
    }

    @Override
    public int create(Member member) throws SQLException {
        return getDao().create(member);
    }

    @Override
    public int create(List<Member> members) throws SQLException {
        // Inserts the whole list and returns the number of rows created.
        return getDao().create(members);
    }

    @Override
    public int delete(String teamId, String account, String accountApp) throws SQLException {
        DeleteBuilder<Member, Integer> deleteBuilder = getDao().deleteBuilder();
        // With no accountApp, the delete matches on account and team only, so rows for that
        // account under any accountApp are removed.
        if (!TextUtils.isEmpty(accountApp)) {
            deleteBuilder.where().eq("accountApp", accountApp).and().eq("account", account).and().eq("team_id", teamId);
        } else {
            deleteBuilder.where().eq("account", account).and().eq("team_id", teamId);
        }
        return deleteBuilder.delete();
    }

    @Override
    public int update(Member member) throws SQLException {
        UpdateBuilder<Member, Integer> builder = getDao().updateBuilder();
        // Matches on all three key columns. Only the five columns below are written, so other
        // member fields keep their stored values. Returns the number of rows changed, which is 0
        // when no row matches.
        builder.where().eq("accountApp", member.getAccountApp()).and().eq("account", member.getAccount()).and().eq("team_id", member.getTeam_id());
        builder.updateColumnValue("joined_at", member.getJoined_at());
        builder.updateColumnValue("nick_in_team", member.getNick_in_team());
        builder.updateColumnValue("role", member.getRole());
        builder.updateColumnValue("status", member.getStatus());
        builder.updateColumnValue("updated_at", member.getUpdated_at());
        return builder.update();
    }

    @Override
    public Member query(String teamId, String account, String accountApp) throws SQLException {
        // Returns the first matching row, or null when none exists.
        return getDao().queryBuilder().where().eq("accountApp", accountApp).and().eq("account", account).and().eq("team_id", teamId).queryForFirst();
    }

    @Override
    public List<Member> query(String teamId) throws SQLException {
        return getDao().queryBuilder().where().eq("team_id", teamId).query();
    }

    @Override
    public Cursor queryByCursor(String teamId) throws SQLException {
        QueryBuilder<Member, Integer> queryBuilder = getDao().queryBuilder();
        queryBuilder.where().eq("team_id", teamId);
        // Rows are sorted by the role column in ascending order.
        queryBuilder.orderBy("role", true);

        // The cursor comes from an iterator that is not closed here, so the caller owns the cursor
        // and must close it.
        return ((AndroidDatabaseResults) queryBuilder.iterator().getRawResults()).getRawCursor();
    }

    @Override
    public int createOrUpdate(Member member) throws SQLException {
        // The lookup and the write are separate statements with no transaction here. The result is
        // the row count from update or create.
        Member old = query(member.getTeam_id(), member.getAccount(), member.getAccountApp());
        if (old != null) {
            return update(member);
        } else {
            return create(member);
        }
    }

    @Override
    public int updateRole(String teamId, String accountApp, String account, String role) throws SQLException {
        UpdateBuilder<Member, Integer> builder = getDao().updateBuilder();
        builder.where().eq("accountApp", accountApp).and().eq("account", account).and().eq("team_id", teamId);
        // Writes only the role column of the matching member; returns 0 when that member is not
        // stored.
        builder.updateColumnValue("role", role);
        return builder.update();
    }
}
