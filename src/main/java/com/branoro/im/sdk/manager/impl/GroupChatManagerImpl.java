/*
 * Carries out group operations in three ways. Send-only methods serialize a request with IMRequest
 * and hand the bytes to ChatManager.sendBytes; none of them returns or waits for a reply. Local
 * methods read or write the team and member tables through DaoFactory DAOs or raw SQL.
 * Future-returning methods either wrap a value already read locally in InvocationFutureLocal, or
 * wrap a prepared RequestRawBytes in InvocationFutureImpl, which sends nothing until the caller
 * calls setCallback. Creating a group by department is passed on to GroupCoreImpl, and leaveTeam
 * both sends a request and deletes local member rows.
 */
package com.branoro.im.sdk.manager.impl;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.database.dao.DaoFactory;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.InvocationFuture;
import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.model.LocalGroupMemberInfo;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.MemberList;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.model.request.RequestRawBytes;
import com.branoro.im.sdk.network.IMCallBack;
import com.branoro.im.sdk.network.IMRequest;
import com.branoro.im.sdk.newgroup.core.impl.GroupCoreImpl;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 群组聊天Manager实现类
 *
 */
public class GroupChatManagerImpl implements GroupChatManager {

    /**
     * Used only by createGroupByDept; every other operation builds its request through IMRequest
     * directly.
     */
    private GroupCoreImpl impl;

    public GroupChatManagerImpl() {
        // MIMClient must already hold a context when this manager is built, or getContext() has
        // nothing to return; the application context is passed so GroupCoreImpl does not keep a
        // shorter-lived context alive.
        impl = new GroupCoreImpl(MIMClient.getContext().getApplicationContext());
    }

    @Override
    public void createGroup(Collection<UserIdentifierInfo> uidList, String headInfo, String owner, String name) {
        // A null uidList makes the call do nothing at all, with no error. Groups created here
        // always use the NO_VERIFY join mode.
        if (uidList != null) {
            byte[] data = IMRequest.prepareCreateGroup(uidList, headInfo, owner, name, TeamInfo.JoinMode.NO_VERIFY);
            MIMClient.getManager(ChatManager.class).sendBytes(data);
        }
    }

    @Override
    public void createGroupByDept(@NonNull String depts, @Nullable String groupName) {
        impl.createGroupByDepart(depts, groupName);
    }

    @Override
    public void getGroups(String user, String timetag) {
        byte[] data = IMRequest.prepareGetGroup(user, timetag);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public TeamInfo getTeamInfoLocal(String team_id) throws SQLException {
        return DaoFactory.getTeamInfoDao().queryForTeamId(team_id);
    }

    @Override
    public String getTeamIdsLocal() throws SQLException {
        // Reads only the team_id column of rows whose valid flag is true, so the returned TeamInfo
        // objects carry nothing but their id.
        QueryBuilder<TeamInfo, String> queryBuilder =  DaoFactory.getTeamInfoDao().getDao().queryBuilder();
        // distinct 让返回值不要重复
        queryBuilder.selectColumns("team_id").distinct().where().eq("valid", true);
        List<TeamInfo> list =  DaoFactory.getTeamInfoDao().query(queryBuilder,false);
        // Each id is followed by ";", so two teams "a" and "b" give "a;b;", and no valid teams
        // give the empty string.
        StringBuilder sb = new StringBuilder();
        for (TeamInfo info : list) {
            sb.append(info.getTeam_id()).append(";");
        }
        return sb.toString();
    }

    @Override
    public void updateTeamInfoLocal(TeamInfo teamInfo) throws SQLException {
        DaoFactory.getTeamInfoDao().update(teamInfo);
    }

    @Override
    public void getTeamMembers(String id, String from, String timeTag) {
        byte[] data = IMRequest.prepareGetTeamMembers(id, from, timeTag);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    @WorkerThread
    public LocalGroupMemberInfo getLocalGroupMemberInfo(String teamId) throws SQLException {
        // The member count comes from the cursor's row count and is set only when at least one row
        // exists. With no rows the caller gets a LocalGroupMemberInfo whose count and member list
        // were never set.
        Cursor cursor = DaoFactory.getGroupMemberDao().queryByCursor(teamId);
        LocalGroupMemberInfo info = new LocalGroupMemberInfo();
        List<Member> memberList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            info.setCount(cursor.getCount());
            do {
                Member member = Member.parse(cursor);
                memberList.add(member);
            } while (cursor.moveToNext());
            info.setMembers(memberList);
        }
        // The cursor is closed on the found and not-found paths alike; Member.parse reads each row
        // before the cursor moves on, so nothing here depends on the cursor after close.
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }

    @Override
    public void addTeamMembers(String id, String from, Collection<UserIdentifierInfo> items, String ps) {
        // The three arrays are parallel: slot i holds the account, app key and name of the i-th
        // item in the collection's iteration order, and prepareAddTeamMembers relies on that
        // pairing.
        String[] uids = new String[items.size()];
        String[] account_appkeys = new String[items.size()];
        String[] nickNames = new String[items.size()];
        int i = 0;
        for (UserIdentifierInfo e : items) {
            uids[i] = e.getAccount();
            account_appkeys[i] = e.getAppKey();
            nickNames[i] = e.getName();
            i++;
        }
        byte[] data = IMRequest.prepareAddTeamMembers(id, from, uids, account_appkeys, nickNames, ps);
        MIMClient.getManager(ChatManager.class).sendBytes(data);

    }

    @Override
    public void leaveTeam(String id, String from) {

        // The request is sent first and the local member row for (id, from) is deleted right away,
        // without waiting for the server's answer; a database error here is only printed, so the
        // request still counts as sent.
        byte[] data = IMRequest.prepareLeaveTeam(id, from);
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
        // Runs on the caller's TeamInfo before serialization, so prepareUpdateTeamInfo sees
        // whatever recoverOrginalTime sets on the object.
        teamInfo.recoverOrginalTime();
        byte[] data = IMRequest.prepareUpdateTeamInfo(teamInfo, from);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void addTeamManager(String teamId, String from, Collection<UserIdentifierInfo> items) {

        // Account and app key arrays stay index-aligned, the same way as in addTeamMembers.
        String[] uids = new String[items.size()];
        String[] account_appkeys = new String[items.size()];
        int i = 0;
        for (UserIdentifierInfo e : items) {
            uids[i] = e.getAccount();
            account_appkeys[i] = e.getAppKey();
            i++;
        }
        byte[] data = IMRequest.prepareAddTeamManager(teamId, from, uids, account_appkeys);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }


    @Override
    public Cursor query(String sql, String... selectionArgs) {
        // Runs any caller-supplied SQL on the writable database handle; the caller owns the
        // returned cursor and has to close it.
        SQLiteDatabase database = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
        // 根据sql语句以及selectionArgs参数条件对表进行查询，返回一个cursor对象
        return database.rawQuery(sql, selectionArgs);
    }

    @Override
    public TeamInfo parseCursor(Cursor cursor, TeamInfo teamInfo) {
        // The cursor must already be positioned on a row. Columns are looked up by name, so the
        // query must select all of these columns; Android's getColumnIndex returns -1 for a column
        // that is missing.
        teamInfo.setAnnouncement(cursor.getString(cursor.getColumnIndex
                ("announcement")));
        teamInfo.setApp_key(cursor.getString(cursor.getColumnIndex
                ("app_key")));
        teamInfo.setCreated_at(cursor.getLong(cursor.getColumnIndex
                ("created_at")));
        teamInfo.setCustom(cursor.getString(cursor.getColumnIndex
                ("custom")));
        // Booleans are stored as small integers: only 1 maps to true, and 0 or any other value
        // maps to false. valid below follows the same rule.
        teamInfo.setEnable_member_invite(cursor.getShort(cursor.getColumnIndex
                ("enable_member_invite")) == 1);
        teamInfo.setHeadinfo(cursor.getString(cursor.getColumnIndex
                ("headinfo")));
        teamInfo.setIntro(cursor.getString(cursor.getColumnIndex
                ("intro")));
        teamInfo.setJoin_mode(cursor.getString(cursor.getColumnIndex
                ("join_mode")));
        teamInfo.setLevel(cursor.getInt(cursor.getColumnIndex
                ("level")));
        teamInfo.setMember_num(cursor.getInt(cursor.getColumnIndex
                ("member_num")));
        teamInfo.setName(cursor.getString(cursor.getColumnIndex
                ("name")));
        teamInfo.setType(cursor.getString(cursor.getColumnIndex
                ("type")));
        teamInfo.setTeam_id(cursor.getString(cursor.getColumnIndex
                ("team_id")));
        teamInfo.setOwner(cursor.getString(cursor.getColumnIndex
                ("owner")));
        teamInfo.setServer_sustom(cursor.getString(cursor.getColumnIndex
                ("server_sustom")));
        teamInfo.setInviterule(cursor.getInt(cursor.getColumnIndex
                ("inviterule")));
        teamInfo.setMember_updated_at(cursor.getLong(cursor.getColumnIndex
                ("member_updated_at")));
        teamInfo.setUpdated_at(cursor.getLong(cursor.getColumnIndex
                ("updated_at")));
        teamInfo.setValid(cursor.getShort(cursor.getColumnIndex
                ("valid")) == 1);
        // Fills the TeamInfo passed in and returns that same instance, so one object can be reused
        // while walking a cursor.
        return teamInfo;
    }

    public List<TeamInfo> searchTeamInfo(String keyword, long... agrs) throws SQLException {
        QueryBuilder<TeamInfo, String> queryBuilder = DaoFactory.getTeamInfoDao().getDao().queryBuilder();
        // agrs[0] is the row limit and agrs[1] the offset, so (20, 40) returns rows 41 to 60 of
        // the matches. With fewer than two values no paging is applied. The keyword goes into LIKE
        // unchanged, so the caller adds any % wildcards, such as "%dev%".
        if (agrs != null && agrs.length >= 2) {
            queryBuilder.limit(agrs[0]).offset(agrs[1]).where().like("name", keyword);
        } else {
            queryBuilder.where().like("name", keyword).query();
        }
        return DaoFactory.getTeamInfoDao().query(queryBuilder, false);
    }

    @Override
    public void removeTeamManager(String teamId, String from, Collection<UserIdentifierInfo> items) {
        // Same index-aligned account and app key arrays as addTeamManager, for the removal
        // request.
        String[] uids = new String[items.size()];
        String[] account_appkeys = new String[items.size()];
        int i = 0;
        for (UserIdentifierInfo e : items) {
            uids[i] = e.getAccount();
            account_appkeys[i] = e.getAppKey();
            i++;
        }
        byte[] data = IMRequest.prepareRemoveTeamManager(teamId, from, uids, account_appkeys);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void removeTeamMembers(String teamId, String from, Collection<UserIdentifierInfo> items) {
        // Same index-aligned account and app key arrays as addTeamManager, for the member-removal
        // request.
        String[] uids = new String[items.size()];
        String[] account_appkeys = new String[items.size()];

        int i = 0;
        for (UserIdentifierInfo e : items) {
            uids[i] = e.getAccount();
            account_appkeys[i] = e.getAppKey();
            i++;
        }
        byte[] data = IMRequest.prepareRemoveTeamMember(teamId, from, uids, account_appkeys);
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
    public void applyTeam(String id, String nickName, String from, String ps) {
        byte[] data = IMRequest.prepareApplyTeam(id, nickName, from, ps);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void getTeamBulletin(String id, String from, int pageNo, int pageSize) {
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
    public void passTeamApply(String teamId, String from, String to, String toAppKey, String nickName, String ps) {
        byte[] data = IMRequest.preparePassTeamApply(teamId, from, to, toAppKey, nickName, ps);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void rejectTeamApply(String teamId, String from, String to, String toAppKey, String ps) {
        byte[] data = IMRequest.prepareRejectTeamApply(teamId, from, to, toAppKey, ps);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void updateTeamTaskmng(String teamId, String from, String taskmngId) {
        byte[] data = IMRequest.prepareUpdateTeamTaskmng(teamId, from, taskmngId);
        MIMClient.getManager(ChatManager.class).sendBytes(data);
    }

    @Override
    public void checkFileExist(String teamId, String taskId, IMCallBack callBack) {
        // Any exception from building or sending the request is only printed; the callback handed
        // to prepareCheckFileExist is not told about it here.
        try {
            byte[] data = IMRequest.prepareCheckFileExist(teamId, taskId, callBack);
            MIMClient.getManager(ChatManager.class).sendBytes(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public InvocationFuture<Member> getMember(String teamId, String account, String accountApp, String teamTag) {
        InvocationFuture<Member> future = null;
        Member member = null;
        try {
            // Looks in the local member table first; a database error is printed and handled the
            // same as a cache miss, so the server is asked instead.
            member = DaoFactory.getGroupMemberDao().query(teamId, account, accountApp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (member != null) {
            // A cached member is returned at once through a local future whose inner action does
            // nothing, so nothing is written back.
            future = new InvocationFutureLocal<Member>(member)
                    .compose(new InnerAction<Member>() {
                        @Override
                        public void onNext(Member member) {
                            // do noting
                        }
                    });
        } else {
            // The server request is built from the logged-in username, teamId and teamTag; account
            // and accountApp are used only for the local lookup above.
            RequestRawBytes request = IMRequest.prepareGetTeamMemberInfo(MIMClient.getUsername(), teamId, teamTag);
            // The trailing {} makes an anonymous subclass, which lets InvocationFutureImpl read
            // Member from its generic superclass to decode the reply.
            future = new InvocationFutureImpl<Member>(request){}
                    .innerAction(new InnerAction<Member>() {
                        @Override
                        public void onNext(Member member) {
                            try {
                                // Stores the server's member so the next getMember for the same
                                // keys is answered from the local table.
                                DaoFactory.getGroupMemberDao().createOrUpdate(member);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        return future;
    }

    @Override
    public InvocationFuture<Member> updateMember(Member member) {
        // The update is sent only when the caller calls setCallback on the returned future.
        RequestRawBytes request = IMRequest.prepareUpdateTeamMemberInfo(member);
        InvocationFuture<Member> future = new InvocationFutureImpl<Member>(request){}
                .innerAction(new InnerAction<Member>() {
                    @Override
                    public void onNext(Member newMember) {
                        // Copies the local row id onto the server's copy so createOrUpdate writes
                        // to the same row as the member passed in, not a new one.
                        newMember.setId(member.getId());
                        try {
                            DaoFactory.getGroupMemberDao().createOrUpdate(newMember);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
        return future;
    }

    @Override
    public InvocationFuture<MemberList> getTeamMembersSync(String teamId, String from, String timeTag) {
        RequestRawBytes request = IMRequest.prepareGetTeamMembersSync(teamId, from, timeTag);
        // Fetches members through the callback path only; the result is not written to the local
        // table.
        InvocationFuture<MemberList> future = new InvocationFutureImpl<MemberList>(request){}
                .innerAction(new InnerAction<MemberList>() {
                    @Override
                    public void onNext(MemberList memberList) {
                        // do noting
                    }
                });
        return future;
    }

    @Override
    public InvocationFuture<BulletinInfo> addTeamBulletinSync(String teamId, String from, BulletinInfo info) {
        RequestRawBytes request = IMRequest.prepareAddTeamBulletinSync(teamId, from, info);
        // The added bulletin is returned to the callback and is not stored locally.
        InvocationFuture<BulletinInfo> future = new InvocationFutureImpl<BulletinInfo>(request){}
                .innerAction(new InnerAction<BulletinInfo>() {
                    @Override
                    public void onNext(BulletinInfo bulletinInfo) {
                        // do noting
                    }
                });
        return future;
    }

    @Override
    public InvocationFuture<Long> removeTeamLocal(String teamId) throws SQLException {
        // Deletes only the local team row and sends nothing to the server; the delete count is
        // handed to the callback when setCallback is called.
        long result = DaoFactory.getTeamInfoDao().delete(teamId);
        InvocationFuture<Long> future = new InvocationFutureLocal<Long>(result)
                .compose(new InnerAction<Long>() {
                    @Override
                    public void onNext(Long id) {
                        // do noting
                    }
                });
        return future;
    }

    @Override
    public InvocationFuture<Object> addTeamMembersSync(String teamId, String from, Collection<UserIdentifierInfo> items, String ps) {
        // Builds the same index-aligned account, app key and name arrays as addTeamMembers, but
        // for a request that answers through the returned future.
        String[] uids = new String[items.size()];
        String[] account_appkeys = new String[items.size()];
        String[] nickNames = new String[items.size()];
        int i = 0;
        for (UserIdentifierInfo e : items) {
            uids[i] = e.getAccount();
            account_appkeys[i] = e.getAppKey();
            nickNames[i] = e.getName();
            i++;
        }
        RequestRawBytes request = IMRequest.prepareAddTeamMembersSync(teamId, from, uids, account_appkeys, nickNames, ps);
        InvocationFuture<Object> future = new InvocationFutureImpl<Object>(request){}
                .innerAction(new InnerAction<Object>() {
                    @Override
                    public void onNext(Object data) {
                        // do noting
                    }
                });
        return future;
    }
}
