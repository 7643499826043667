/*
 * Declares storage for group members, keyed by team id with account and app account. Members can
 * be created singly or in bulk, read singly, as a list or as a Cursor, and have their role
 * changed.
 */
package com.branoro.im.sdk.database.dao;

import android.database.Cursor;
import com.branoro.im.sdk.model.Member;
import java.sql.SQLException;
import java.util.List;

public interface GroupMemberDao {
    int create(Member member) throws SQLException;
    int create(List<Member> members) throws SQLException;
    int delete(String teamId, String account, String accountApp) throws SQLException;
    int update(Member member) throws SQLException;
    Member query(String teamId, String account, String accountApp) throws SQLException;
    List<Member> query(String teamId) throws SQLException;
    Cursor queryByCursor(String teamId) throws SQLException;
    int createOrUpdate(Member member) throws SQLException;
    /**
     * Takes accountApp before account, the reverse of the order in delete and query.
     */
    int updateRole(String teamId, String accountApp, String account, String role) throws SQLException;
}
