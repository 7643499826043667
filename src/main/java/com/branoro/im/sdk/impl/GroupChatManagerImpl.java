/*
 * Bridges the app and the server for team (group) chat, and keeps a local ORMLite/WCDB copy of
 * teams and members. Most mutating calls build a byte payload with IMRequest and push it through
 * ChatManager.sendBytes without waiting, while the *Sync and share-file methods block on
 * RequestWrapper.request and return the parsed response. getGroups feeds cacheTeam, which rewrites
 * the team table in one transaction and posts a loaded or failed event through EventManager. The
 * in-memory teamIds list is shared by cacheTeam, addCacheTeamid, clearCacheTeamIds and exists, so
 * its contents decide both which rows survive a refresh and what exists reports.
 */
package com.branoro.im.sdk.impl;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.database.dao.DaoFactory;
import com.branoro.im.sdk.events.TeamLoadedEvent;
import com.branoro.im.sdk.exception.IMResponseException;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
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
import com.branoro.im.sdk.model.resp.TeamResp;
import com.branoro.im.sdk.network.IMCallBack;
import com.branoro.im.sdk.network.IMRequest;
import com.branoro.im.sdk.network.RequestWrapper;
import com.branoro.im.sdk.network.ResponseHandler;
import com.branoro.im.sdk.newgroup.core.impl.GroupCoreImpl;
import com.branoro.im.sdk.utils.MsgUtil;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class GroupChatManagerImpl implements GroupChatManager {

    /**
     * Ids of teams seen since the last clearCacheTeamIds; synchronized because it is read and
     * written from whatever threads call into this manager.
     */
    private List<String> teamIds = Collections.synchronizedList(new ArrayList<String>());
    private GroupCoreImpl impl;

    public GroupChatManagerImpl() {
        // Department-based group creation is delegated to this core object, built once on the
        // application context.
        impl = new GroupCoreImpl(MIMClient.getContext().getApplicationContext());
    }

    @Override
    public void createGroup(Collection<UserIdentifierInfo> uidList, String headInfo, String owner, String name) {
        // A null member collection is ignored silently; no request is sent and no event is posted.
        if (uidList == null)
            return;
        // The join mode is fixed to NO_VERIFY for every group made here, whatever the caller
        // wants.
        final byte[] data = IMRequest.prepareCreateGroup(uidList, headInfo, owner, name, TeamInfo.JoinMode.NO_VERIFY);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void createGroupByDept(@NonNull String depts, @Nullable String groupName) {
        impl.createGroupByDepart(depts, groupName);
    }

    @Override
    public List<TeamInfo> getGroups(String user, String timetag) {
        try {
            // Blocking call; on a non-null response the list is written to the database before it
            // is returned, so callers get it only after the cache and the TeamLoadedEvent are
            // done.
            TeamResp resp = IMRequest.prepareGetGroup(user, timetag).request(TeamResp.class);
            if (resp != null) {
                cacheTeam(resp.getTeamlist());
                return resp.getTeamlist();
            }
        } catch (IMResponseException e) {
            MLog.e(e);
            // Network failure yields null plus a failed event, the same event cacheTeam posts on a
            // database error.
            MIMClient.getManager(EventManager.class).postTeamLoadedFailedEvent();
        }
        return null;
    }

    /**
     * Replaces the cached team table with the server list and always ends by posting either
     * TeamLoadedEvent or a failed event. A null or empty list empties the table and the event then
     * carries an empty list.
     */
    private void cacheTeam(List<TeamInfo> teamInfoList) {

        try {

            Dao<TeamInfo, String> dao = IMSQLiteOpenHelper.getHelper().getDao(TeamInfo.class);
            if (teamInfoList == null || teamInfoList.isEmpty()) {
                // 全表更新，先清空群表
                dao.deleteBuilder().delete();
            } else {
                // All upserts and the stale-row delete share one thread connection with
                // auto-commit off, so either the whole refresh lands or none of it does.
                DatabaseConnection connection = dao.startThreadConnection();
                try {
                    dao.setAutoCommit(connection, false);
                    for (TeamInfo teamInfo : teamInfoList) {
                        if (teamInfo != null) {
                            // Ids are appended without a contains check, so repeated refreshes can
                            // leave duplicates; this does not change the notIn result.
                            teamIds.add(teamInfo.getTeam_id());
                            // Reads the existing row before createOrUpdate overwrites it,
                            // otherwise the locally kept hide-tips flag would be lost.
                            TeamInfo info = getTeamInfoLocal(teamInfo.getTeam_id());
                            if (info != null) { //保留群提示设置
                                teamInfo.setHideTeamTips(info.isHideTeamTips());
                            }
                            dao.createOrUpdate(teamInfo);
                        }
                    }
                    //清除退群的数据
                    DeleteBuilder<TeamInfo, String> deleteBuilder = dao.deleteBuilder();
                    // teamIds is not cleared here, so a row survives if its id was added by this
                    // call, an earlier call or addCacheTeamid since the last clearCacheTeamIds.
                    // Example: cached A,B,C, server now sends A,B with teamIds empty beforehand;
                    // teamIds becomes [A,B] and C is deleted.
                    deleteBuilder.where().notIn("team_id", teamIds);
                    deleteBuilder.delete();
                    dao.commit(connection);
                } catch (SQLException e) {
                    dao.rollBack(connection);
                    // Rolls back and rethrows so the outer catch posts the failed event instead of
                    // the loaded one.
                    throw e;
                } finally {
                    dao.endThreadConnection(connection);
                }
            }
            TeamLoadedEvent teamLoadedEvent = new TeamLoadedEvent();
            teamLoadedEvent.setTeamInfos(teamInfoList == null ? new ArrayList<TeamInfo>() : teamInfoList);

            MIMClient.getManager(EventManager.class).postTeamLoadedEvent(teamLoadedEvent);
        } catch (SQLException e) {
            e.printStackTrace();
            MIMClient.getManager(EventManager.class).postTeamLoadedFailedEvent();
        }

    }

    @Override
    public TeamInfo getTeamInfoLocal(String team_id) throws SQLException {
        return DaoFactory.getTeamInfoDao().queryForTeamId(team_id);
    }

    @Override
    public void clearCacheTeamIds() {
        teamIds.clear();
    }

    @Override
    public void addCacheTeamid(String teamId) {
        // Keeps this path free of duplicates, unlike the bulk add in cacheTeam.
        if (!teamIds.contains(teamId)) {
            teamIds.add(teamId);
        }
    }

    @Override
    public void getTeamMembers(String id, String from, String timeTag) {
        byte[] data = IMRequest.prepareGetTeamMembers(id, from, timeTag);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @WorkerThread
    @Override
    public LocalGroupMemberInfo getLocalGroupMemberInfo(String teamId) throws SQLException {
        // Must run off the main thread; the cursor is always closed in the finally block even if
        // Member.parse throws.
        Cursor cursor = DaoFactory.getGroupMemberDao().queryByCursor(teamId);
        LocalGroupMemberInfo localGroupMemberInfo = new LocalGroupMemberInfo();
        List<Member> members = new ArrayList<>();
        try {
            // With no rows, count and members stay as the fresh LocalGroupMemberInfo holds them;
            // the result is never null.
            if (cursor != null && cursor.moveToFirst()) {
                localGroupMemberInfo.setCount(cursor.getCount());
                do {
                    members.add(Member.parse(cursor));
                } while (cursor.moveToNext());
                localGroupMemberInfo.setMembers(members);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localGroupMemberInfo;
    }

    @Override
    public void addTeamMembers(String id, String from,
                               Collection<UserIdentifierInfo> items, String ps) {

        // The three arrays are parallel: index i of each belongs to the same user, in the
        // collection's iteration order. items must not be null.
        String[] accounts = new String[items.size()];
        String[] accountAppKeys = new String[items.size()];
        String[] nickNames = new String[items.size()];
        int index = 0;
        for (UserIdentifierInfo info : items) {
            accounts[index] = info.getAccount();
            accountAppKeys[index] = info.getAppKey();
            nickNames[index] = info.getName();
            index++;
        }

        byte[] data = IMRequest.prepareAddTeamMembers(id, from,
                accounts, accountAppKeys, nickNames, ps);

        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void leaveTeam(String id, String from) {
        byte[] data = IMRequest.prepareLeaveTeam(id, from);
        // The leave request is sent first; a failure deleting the local member data is only
        // printed and does not undo the send.
        MIMClient.getManager(ChatManager.class).sendBytes(data);
        try {
            DaoFactory.getGroupMemberDao().delete(id, from, null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getTeamInfo(String id, String from) {
        byte[] data = IMRequest.prepareGetTeamInfo(id, from);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void updateTeamInfo(TeamInfo teamInfo, String from) {
        // Mutates the caller's TeamInfo before it is serialized, so the caller sees that change
        // too.
        teamInfo.recoverOrginalTime();
        byte[] data = IMRequest.prepareUpdateTeamInfo(teamInfo, from);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void addTeamManager(String teamId, String from, Collection<UserIdentifierInfo> items) {
        String[] accounts = new String[items.size()];
        String[] accountAppKey = new String[items.size()];
        int index = 0;
        for (UserIdentifierInfo info : items) {
            accounts[index] = info.getAccount();
            accountAppKey[index] = info.getAppKey();
            index++;
        }

        byte[] data = IMRequest.prepareAddTeamManager(teamId, from,
                accounts, accountAppKey);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public Cursor query(String sql, String... selectionArgs) {
        // Raw SQL on the writable database; the caller owns the returned cursor and must close it.
        SQLiteDatabase db = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public TeamInfo parseCursor(Cursor cursor, TeamInfo teamInfo) {
        // Columns are found by name, so the cursor must include every column read below;
        // Cursor.getColumnIndex returns -1 for a missing one.
        teamInfo.setAnnouncement(cursor.getString(cursor.getColumnIndex("announcement")));
        teamInfo.setApp_key(cursor.getString(cursor.getColumnIndex("app_key")));
        teamInfo.setCreated_at(cursor.getLong(cursor.getColumnIndex("created_at")));
        teamInfo.setCustom(cursor.getString(cursor.getColumnIndex("custom")));
        // Booleans are stored as numbers and only exactly 1 maps to true; 0 or 2 both give false.
        teamInfo.setEnable_member_invite(cursor.getShort(cursor.getColumnIndex("enable_member_invite")) == 1);
        teamInfo.setHeadinfo(cursor.getString(cursor.getColumnIndex("headinfo")));
        teamInfo.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
        teamInfo.setJoin_mode(cursor.getString(cursor.getColumnIndex("join_mode")));
        teamInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        teamInfo.setMember_num(cursor.getInt(cursor.getColumnIndex("member_num")));
        teamInfo.setName(cursor.getString(cursor.getColumnIndex("name")));

        teamInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
        teamInfo.setTeam_id(cursor.getString(cursor.getColumnIndex("team_id")));
        teamInfo.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
        teamInfo.setServer_sustom(cursor.getString(cursor.getColumnIndex("server_sustom")));

        teamInfo.setInviterule(cursor.getInt(cursor.getColumnIndex("inviterule")));
        teamInfo.setMember_updated_at(cursor.getLong(cursor.getColumnIndex("member_updated_at")));
        teamInfo.setUpdated_at(cursor.getLong(cursor.getColumnIndex("updated_at")));

        teamInfo.setValid(cursor.getShort(cursor.getColumnIndex("valid")) == 1);
        return teamInfo;
    }

    public List<TeamInfo> searchTeamInfo(String keyword, long... agrs) throws SQLException {
        QueryBuilder<TeamInfo, String> queryBuilder = DaoFactory.getTeamInfoDao().getDao().queryBuilder();
        // agrs[0] is the limit, agrs[1] the offset
        if (agrs == null || agrs.length < 2) {
            // The keyword goes into LIKE unchanged, so the caller supplies wildcards, e.g.
            // "%dev%"; with fewer than two numbers no paging is applied.
            queryBuilder.where().like("name", keyword).query();
        } else {
            // Example: searchTeamInfo("%a%", 20, 40) returns at most 20 matches after skipping the
            // first 40.
            queryBuilder.limit(agrs[0]).offset(agrs[1]).where().like("name", keyword);
        }
        return DaoFactory.getTeamInfoDao().query(queryBuilder, false);
    }

    @Override
    public void removeTeamManager(String teamId, String from, Collection<UserIdentifierInfo> items) {
        String[] accounts = new String[items.size()];
        String[] accountAppKey = new String[items.size()];
        int index = 0;
        for (UserIdentifierInfo info : items) {
            accounts[index] = info.getAccount();
            accountAppKey[index] = info.getAppKey();
            index++;
        }
        byte[] data = IMRequest.prepareRemoveTeamManager(teamId, from,
                accounts, accountAppKey);
        MIMClient.getManager(ChatManager.class).sendBytes(data);

    }

    @Override
    public void removeTeamMembers(String teamId, String from, Collection<UserIdentifierInfo> items) {
        String[] accounts = new String[items.size()];
        String[] accountAppKey = new String[items.size()];
        int index = 0;
        for (UserIdentifierInfo info : items) {
            accounts[index] = info.getAccount();
            accountAppKey[index] = info.getAppKey();
            index++;
        }

        byte[] data = IMRequest.prepareRemoveTeamMember(teamId, from,
                accounts, accountAppKey);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void transferManager(String teamId, String from, String to, boolean leave) {
        byte[] data = IMRequest.prepareTransferManager(teamId, from, to, leave);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void dismissTeam(String teamId, String from) {
        byte[] data = IMRequest.prepareDismissTeam(teamId, from);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void applyTeam(String id, String nickName, String from,
                          String ps) {
        byte[] data = IMRequest.prepareApplyTeam(id, nickName, from, ps);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void getTeamBulletin(String id, String from, int pageNo,
                                int pageSize) {
        byte[] data = IMRequest.prepareGetTeamBulletin(id, from, pageNo, pageSize);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void addTeamBulletin(String id, String from, BulletinInfo info) {

        byte[] data = IMRequest.prepareAddTeamBulletin(id, from, info);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void updateTeamHead(String teamId, String from, String headInfo) {
        byte[] data = IMRequest.prepareUpdateTeamHead(teamId, from, headInfo);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void passTeamApply(String teamId, String from, String to, String toAppKey,
                              String nickName, String ps) {
        // Both to and toAppKey identify the applicant being accepted.
        byte[] data = IMRequest.preparePassTeamApply(teamId, from, to, toAppKey, nickName,
                ps);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void rejectTeamApply(String teamId, String from, String to, String toAppKey,
                                String ps) {
        byte[] data = IMRequest.prepareRejectTeamApply(teamId, from, to, toAppKey, ps);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
        // Records the rejected applicant's id in ResponseHandler after the request is sent.
        MIMClient.getManager(ResponseHandler.class).setRejectApplyId(to);
    }


    @Override
    public void updateTeamTaskmng(String teamId, String from, String taskmngId) {
        byte[] data = IMRequest.prepareUpdateTeamTaskmng(teamId, from, taskmngId);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    /**
     * 获取共享文件列表
     */
    @Nullable
    @Override
    public GetTeamShareFileListResp getTeamShareFileList(GetTeamShareFileListReq getTeamShareFileListReq) {
        // Share-file and private-group calls all build the same envelope: a command id, the "team"
        // service id, the request body and a fresh sequence number from SqManager, then block on
        // the wrapped request.
        BaseInfo<GetTeamShareFileListReq> baseInfo = new BaseInfo<>();
        baseInfo.setCid("get_team_sharefile_list");
        baseInfo.setSid("team");
        baseInfo.setData(getTeamShareFileListReq);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        RequestWrapper requestWrapper = MsgUtil.assembleRequestWrapper(baseInfo);
        return requestWrapper.request(GetTeamShareFileListResp.class);
    }

    /**
     * 将文件添加进共享文件
     */
    @Override
    public void addTeamShareFile(AddTeamShareFileReq addTeamShareFileReq) {
        BaseInfo<AddTeamShareFileReq> baseInfo = new BaseInfo<>();
        baseInfo.setCid("add_team_sharefile");
        baseInfo.setSid("team");
        baseInfo.setData(addTeamShareFileReq);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        RequestWrapper requestWrapper = MsgUtil.assembleRequestWrapper(baseInfo);
        requestWrapper.request(AddTeamShareFileReq.class);
    }

    /**
     * 将文件从共享文件中移除
     */
    @Override
    public RemoveTeamShareFileResp removeTeamShareFile(RemoveTeamShareFileReq removeTeamShareFileReq) {
        BaseInfo<RemoveTeamShareFileReq> removeTeamShareFileReqBaseInfo = new BaseInfo<>();
        removeTeamShareFileReqBaseInfo.setCid("remove_team_sharefile");
        removeTeamShareFileReqBaseInfo.setSid("team");
        removeTeamShareFileReqBaseInfo.setData(removeTeamShareFileReq);
        removeTeamShareFileReqBaseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        RequestWrapper requestWrapper = MsgUtil.assembleRequestWrapper(removeTeamShareFileReqBaseInfo);
        return requestWrapper.request(RemoveTeamShareFileResp.class);
    }

    @Override
    public void checkFileExist(String teamId, String taskId, IMCallBack callBack) {
        try {
            // The callback is handed to the request builder; any exception while building or
            // sending is printed and swallowed, so the caller gets no error signal here.
            byte[] data = IMRequest.prepareCheckFileExist(teamId, taskId, callBack);
            MIMClient.getManager(ChatManager.class).sendBytes(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public Member getMember(String teamId, String account, String accountApp, String teamTag) {
        Member member = null;
        try {
            // Local data is tried first; a database error is treated like a miss and falls through
            // to the network.
            member = DaoFactory.getGroupMemberDao().query(teamId, account, accountApp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(member == null) {
            try {
                // Remote lookup uses the logged-in username and teamTag rather than account and
                // accountApp; its result is not written back locally. Returns null if both lookups
                // fail.
                member = IMRequest.prepareGetTeamMemberInfo(MIMClient.getUsername(), teamId, teamTag).request(Member.class);
            } catch (IMResponseException e) {
                MLog.e(e);
            }
        }
        return member;
    }

    @Override
    public Member updateMember(Member member) {
        return IMRequest.prepareUpdateTeamMemberInfo(member).request(Member.class);
    }

    @Override
    public MemberList getTeamMembersSync(String teamId, String from, String timeTag) {
        MemberList memberList = IMRequest.prepareGetTeamMembersSync(teamId, from, timeTag)
                .request(MemberList.class);
        if (memberList != null && memberList.getMemberList()!=null) {
            for (Member member:memberList.getMemberList()){
                try {
                    // the rows of the member table are the team's: the list names its team once
                    member.setTeam_id(teamId);
                    // Each member is saved on its own; a failing row is printed and the loop goes
                    // on, so the table can end up partly updated.
                    DaoFactory.getGroupMemberDao().createOrUpdate(member);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return memberList;
    }

    @Override
    public BulletinInfo addTeamBulletinSync(String teamId, String from, BulletinInfo info) {
        return IMRequest.prepareAddTeamBulletinSync(teamId, from, info)
                .request(BulletinInfo.class);
    }

    @Override
    public int removeTeamLocal(String teamId) throws SQLException {
        return DaoFactory.getTeamInfoDao().delete(teamId);
    }

    @Override
    public Object addTeamMembersSync(String teamId, String from,
                                     Collection<UserIdentifierInfo> items, String ps) {
        String[] accounts = new String[items.size()];
        String[] accountAppKeys = new String[items.size()];
        String[] nickNames = new String[items.size()];
        int index = 0;
        for (UserIdentifierInfo info : items) {
            accounts[index] = info.getAccount();
            accountAppKeys[index] = info.getAppKey();
            nickNames[index] = info.getName();
            index++;
        }

        // Same parallel-array packing as addTeamMembers, but blocking; the raw response is
        // returned as Object.
        return IMRequest.prepareAddTeamMembersSync(teamId, from,
                accounts, accountAppKeys, nickNames, ps).request(Object.class);
    }

    @Override
    public State exists(String teamId) {
        // Three states: an empty list means no team list has been loaded since the last clear, so
        // absence cannot be judged yet. Example: teamIds [A,B] gives EXIST for A and NOT_EXIST for
        // C.
        if (teamIds.isEmpty())
            return State.UNKNOWN;
        else
            return teamIds.contains(teamId) ? State.EXIST : State.NOT_EXIST;
    }

    private void removeFromTeamIds(String teamId) {
        // Null or empty ids are skipped; List.remove(Object) drops only the first occurrence if
        // duplicates exist.
        if (!TextUtils.isEmpty(teamId) && teamIds.contains(teamId))
            teamIds.remove(teamId);
    }


    @Override
    public void saveTeamInfo(TeamInfo teamInfo) {
        try {
            // Uses create rather than createOrUpdate; any exception, including one from an
            // existing row, is only logged.
            DaoFactory.getTeamInfoDao().create(teamInfo);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public CreatePrivateGroupResp createPrivateGroup(CreatePrivateGroupReq createPrivateGroupReq) {
        BaseInfo<CreatePrivateGroupReq> baseInfo = new BaseInfo<>();
        baseInfo.setCid("create_private_group");
        baseInfo.setSid("team");
        baseInfo.setData(createPrivateGroupReq);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        RequestWrapper requestWrapper = MsgUtil.assembleRequestWrapper(baseInfo);
        return requestWrapper.request(CreatePrivateGroupResp.class);
    }

    @Override
    public ApplyPrivateGroupResp applyPrivateGroup(ApplyPrivateGroupReq applyPrivateGroupReq) {
        BaseInfo<ApplyPrivateGroupReq> baseInfo = new BaseInfo<>();
        baseInfo.setCid("apply_private_group");
        baseInfo.setSid("team");
        baseInfo.setData(applyPrivateGroupReq);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        RequestWrapper requestWrapper = MsgUtil.assembleRequestWrapper(baseInfo);
        ApplyPrivateGroupResp applyPrivateGroupResp = requestWrapper.request(ApplyPrivateGroupResp.class);
        if (applyPrivateGroupResp != null && applyPrivateGroupResp.getTeam() != null) {
            // The returned team is stored through the manager looked up from MIMClient, not
            // through this instance directly.
            MIMClient.getManager(GroupChatManager.class).saveTeamInfo(applyPrivateGroupResp.getTeam());
        }
        return applyPrivateGroupResp;
    }


    @Override
    public String getTeamIdsLocal() throws SQLException {
        QueryBuilder<TeamInfo, String> queryBuilder = DaoFactory.getTeamInfoDao().getDao().queryBuilder();
        // Only distinct team ids of rows marked valid are fetched.
        queryBuilder.selectColumns("team_id").distinct().where().eq("valid",true);
        List<TeamInfo> teamInfos = DaoFactory.getTeamInfoDao().query(queryBuilder, false);
        StringBuilder stringBuilder = new StringBuilder();
        for(TeamInfo bean:teamInfos){
            // Each id is followed by ';', e.g. "t1;t2;"; with no valid teams the result is an
            // empty string.
            stringBuilder.append(bean.getTeam_id()+";");
        }
        return stringBuilder.toString();
    }
}
