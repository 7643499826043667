/*
 * Declares team operations: creating and dismissing teams, member and manager changes,
 * applications, bulletins, shared files and locally held team data. Several operations come in two
 * forms. One returns void, so any outcome travels by some other route. The other, a Sync or
 * request/response variant, returns the result directly. Four methods declare the checked
 * java.sql.SQLException, which callers must catch or rethrow.
 */
package com.branoro.im.sdk.manager;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.model.LocalGroupMemberInfo;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.MemberList;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.model.request.AddTeamShareFileReq;
import com.branoro.im.sdk.model.request.ApplyPrivateGroupReq;
import com.branoro.im.sdk.model.request.CreatePrivateGroupReq;
import com.branoro.im.sdk.model.request.GetTeamShareFileListReq;
import com.branoro.im.sdk.model.request.RemoveTeamShareFileReq;
import com.branoro.im.sdk.model.resp.ApplyPrivateGroupResp;
import com.branoro.im.sdk.model.resp.CreatePrivateGroupResp;
import com.branoro.im.sdk.model.resp.GetTeamShareFileListResp;
import com.branoro.im.sdk.model.resp.RemoveTeamShareFileResp;
import com.branoro.im.sdk.network.IMCallBack;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public interface GroupChatManager {
    /**
     * Members are passed as UserIdentifierInfo entries, the same type that addTeamMembers,
     * addTeamManager, removeTeamManager and removeTeamMembers take.
     */
    void createGroup(Collection<UserIdentifierInfo> uidList, String headInfo, String owner, String name);
    void createGroupByDept(@NonNull String depts, @Nullable String groupName);
    List<TeamInfo> getGroups(String user, String timetag);
    TeamInfo getTeamInfoLocal(String team_id) throws SQLException;
    void clearCacheTeamIds();
    void addCacheTeamid(String teamId);
    /**
     * Returns nothing. getTeamMembersSync takes the same arguments and returns the MemberList
     * directly.
     */
    void getTeamMembers(String id, String from, String timeTag);
    LocalGroupMemberInfo getLocalGroupMemberInfo(String teamId) throws SQLException;
    void addTeamMembers(String id, String from, Collection<UserIdentifierInfo> items, String ps);
    void leaveTeam(String id, String from);
    void getTeamInfo(String id, String from);
    void updateTeamInfo(TeamInfo teamInfo, String from);
    void addTeamManager(String teamId, String from, Collection<UserIdentifierInfo> items);
    /**
     * The returned Cursor holds database resources until the caller closes it.
     */
    Cursor query(String sql, String... selectionArgs);
    TeamInfo parseCursor(Cursor cursor, TeamInfo teamInfo);
    void removeTeamManager(String teamId, String from, Collection<UserIdentifierInfo> items);
    void removeTeamMembers(String teamId, String from, Collection<UserIdentifierInfo> items);
    void transferManager(String teamId, String from, String to, boolean leave);
    void dismissTeam(String teamId, String from);
    void applyTeam(String id, String nickName, String from, String ps);
    void getTeamBulletin(String id, String from, int pageNo, int pageSize);
    void addTeamBulletin(String id, String from, BulletinInfo info);
    void updateTeamHead(String teamId, String from, String headInfo);
    void passTeamApply(String teamId, String from, String to, String toAppKey, String nickName, String ps);
    void rejectTeamApply(String teamId, String from, String to, String toAppKey, String ps);
    void updateTeamTaskmng(String teamId, String from, String taskmngId);
    /**
     * Takes a request object and returns a response object, unlike addTeamShareFile, which returns
     * nothing.
     */
    GetTeamShareFileListResp getTeamShareFileList(GetTeamShareFileListReq getTeamShareFileListReq);
    void addTeamShareFile(AddTeamShareFileReq addTeamShareFileReq);
    RemoveTeamShareFileResp removeTeamShareFile(RemoveTeamShareFileReq removeTeamShareFileReq);
    /**
     * The answer arrives through callBack rather than as a return value, so the caller can't
     * expect it when the method returns.
     */
    void checkFileExist(String teamId, String taskId, IMCallBack callBack);
    Member getMember(String teamId, String account, String accountApp, String teamTag);
    Member updateMember(Member member);
    MemberList getTeamMembersSync(String teamId, String from, String timeTag);
    BulletinInfo addTeamBulletinSync(String teamId, String from, BulletinInfo info);
    int removeTeamLocal(String teamId) throws SQLException;
    /**
     * Declared to return Object, so callers must check the runtime type of the result.
     */
    Object addTeamMembersSync(String teamId, String from, Collection<UserIdentifierInfo> items, String ps);
    /**
     * UNKNOWN is a third outcome besides EXIST and NOT_EXIST, so a check for NOT_EXIST alone
     * doesn't cover every case.
     */
    State exists(String teamId);
    void saveTeamInfo(TeamInfo teamInfo);
    CreatePrivateGroupResp createPrivateGroup(CreatePrivateGroupReq createPrivateGroupReq);
    ApplyPrivateGroupResp applyPrivateGroup(ApplyPrivateGroupReq applyPrivateGroupReq);
    String getTeamIdsLocal() throws SQLException;

    enum State {
        UNKNOWN, EXIST, NOT_EXIST
    }
}
