/*
 * Holds one TeamInfoDao and one GroupMemberDao, created when the class loads, and returns the same
 * instance on every call, so callers share them.
 */
package com.branoro.im.sdk.database.dao;

import com.branoro.im.sdk.database.dao.impl.GroupMemberDaoImpl;
import com.branoro.im.sdk.database.dao.impl.TeamInfoDaoImpl;

/**
 * Shared DAO instances of the per-account IM database.
 */
public class DaoFactory {
    private static final TeamInfoDao TEAM_INFO_DAO = new TeamInfoDaoImpl();
    private static final GroupMemberDao GROUP_MEMBER_DAO = new GroupMemberDaoImpl();

    public static TeamInfoDao getTeamInfoDao() {
        return TEAM_INFO_DAO;
    }

    public static GroupMemberDao getGroupMemberDao() {
        return GROUP_MEMBER_DAO;
    }
}
