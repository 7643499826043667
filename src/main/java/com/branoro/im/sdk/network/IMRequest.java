/*
 * Builds the outgoing request payloads for the IM client: login, the sync acknowledgement,
 * heartbeat, negotiation, team and member management, bulletins, messaging, presence, file checks
 * and profile or cache updates. Every method is static and keeps no state of its own; each fills a
 * request model and passes it to MsgUtil, which returns either raw bytes or a RequestWrapper. Most
 * methods stamp the client's app key from MIMClient into the request. Methods that build a
 * BaseInfo envelope here draw a fresh sequence number from the shared SqManager, so each such call
 * uses up one number. MIMClient's context, app key and managers must be ready before any of these
 * are called.
 */
package com.branoro.im.sdk.network;

import android.os.Build;
import android.text.TextUtils;

import com.branoro.common.sdk.util.DeviceInfoUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.manager.SettingManager;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.AuthInfo;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.model.CacheInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.TidInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.model.UserInfo;
import com.branoro.im.sdk.model.request.AddTeamBulletinReq;
import com.branoro.im.sdk.model.request.AddTeamManagerReq;
import com.branoro.im.sdk.model.request.AddTeamMembersReq;
import com.branoro.im.sdk.model.request.ApplyTeamReq;
import com.branoro.im.sdk.model.request.CheckFileExistReq;
import com.branoro.im.sdk.model.request.CreateTeamReq;
import com.branoro.im.sdk.model.request.DismissTeamReq;
import com.branoro.im.sdk.model.request.GetGroupListReq;
import com.branoro.im.sdk.model.request.GetTeamBulletinReq;
import com.branoro.im.sdk.model.request.GetTeamInfoReq;
import com.branoro.im.sdk.model.request.GetTeamMemberInfoReq;
import com.branoro.im.sdk.model.request.GetTeamMembersReq;
import com.branoro.im.sdk.model.request.LeaveTeamReq;
import com.branoro.im.sdk.model.request.PassTeamApplyReq;
import com.branoro.im.sdk.model.request.RefreshOnlineStatusReq;
import com.branoro.im.sdk.model.request.RejectTeamApplyReq;
import com.branoro.im.sdk.model.request.RemoveTeamManagerReq;
import com.branoro.im.sdk.model.request.RemoveTeamMemberReq;
import com.branoro.im.sdk.model.request.SendMsgReq;
import com.branoro.im.sdk.model.request.SyncDoneReq;
import com.branoro.im.sdk.model.request.TransferManagerReq;
import com.branoro.im.sdk.model.request.UpdateMyInfoReq;
import com.branoro.im.sdk.model.request.UpdateTeamHeadReq;
import com.branoro.im.sdk.model.request.UpdateTeamMemberInfoReq;
import com.branoro.im.sdk.model.request.UpdateTeamReq;
import com.branoro.im.sdk.model.request.UpdateTeamTaskmngReq;
import com.branoro.im.sdk.utils.MsgUtil;
import com.branoro.im.sdk.utils.SdkUtil;

import java.util.Collection;

/**
 * Marked deprecated but still a holder of static builders. The return kind matters to callers:
 * byte-array methods give a frame ready to write, while RequestWrapper methods give MsgUtil's
 * wrapper, so switching one for the other changes how the caller sends and tracks it.
 */
@Deprecated
public class IMRequest {
    /**
     * Builds the login frame under sid "auth" and cid "login". The option's username becomes the
     * account, its password the token, and its access token and password type are copied as given.
     * The fixed SDK, protocol and protocol-version numbers are sent exactly as written, and the OS
     * version and device model come from android.os.Build.
     */
    protected static byte[] prepareAuthInfo(MIMSdkOption option) {
        BaseInfo<AuthInfo> baseInfo = new BaseInfo<>();
        baseInfo.setSid("auth");
        baseInfo.setCid("login");
        // Each generateSq call takes the next number from the shared SqManager, so building a
        // login frame uses up a sequence number even if the frame is never sent.
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        AuthInfo authInfo = new AuthInfo();
        AuthInfo.LoginEntity login = new AuthInfo.LoginEntity();
        login.setOs("Android");
        login.setOsVersion(Build.VERSION.RELEASE);
        login.setSdk_version(21);
        login.setProtocol_version(1);
        login.setSession("");
        login.setAppKey(MIMClient.getAppKey());
        login.setAccount(option.username);
        login.setToken(option.password);
        login.setAccessToken(option.accessToken);
        // The device id and app version are read through MIMClient's context, so login cannot be
        // prepared until the client holds a context.
        login.setDeviceId(DeviceInfoUtil.getDeviceId(MIMClient.getContext()));
        login.setBrowser("");
        login.setAppVersion(SdkUtil.getVersionName(MIMClient.getContext()));
        login.setDeviceName(Build.MODEL);
        login.setProtocolVersion(10000);

        login.setPasswordType(option.passwordType);
        authInfo.setLogin(login);
        baseInfo.setData(authInfo);
        // The password is handed to the assembler a second time, separately from the token field,
        // so MsgUtil can use it while assembling the login bytes.
        return MsgUtil.assembleLoginRequestBytes(baseInfo, option.password);
    }

    /**
     * 未发送ACK: 组合ACK消息
     *
     * @return ACK消息
     */
    protected static byte[] prepareSyncDone() {
        // The sync-done frame goes out under sid "sync" and cid "syncDone", with its own fresh
        // sequence number taken before any cache lookup.
        SyncDoneReq syncReq = new SyncDoneReq();
        syncReq.setCid("syncDone");
        syncReq.setSid("sync");
        syncReq.setSq(MIMClient.getManager(SqManager.class).generateSq());

        SyncDoneReq.Data data = new SyncDoneReq.Data();
        try {
            // The cache timestamp is read through SettingManager's cached CacheInfo. If any link
            // in that chain throws, for example because no cache is stored yet or its timestamp is
            // null, the exception is swallowed.
            long mTimestamp = MIMClient.getManager(SettingManager.class).getCacheInfo().getTimestamp().intValue();
            data.setSetCacheTimestamp(mTimestamp);
            // Data is attached only after the timestamp read succeeds, so on failure the frame is
            // still assembled and returned, but without a data body.
            syncReq.setData(data);
        } catch (Exception ignore) {
        }

        return MsgUtil.assembleRequestBytes(syncReq);
    }

    /**
     * The heartbeat frame comes wholly from MsgUtil; no sequence number or app key is set here.
     */
    protected static byte[] prepareHeartBeat() {
        return MsgUtil.assembleHeartBeatBytes();
    }


    /**
     * Builds the negotiation request frame entirely inside MsgUtil; its counterpart below builds
     * the matching response frame.
     */
    protected static byte[] prepareneGotiate() {
        return MsgUtil.assembleneGotiateReqBytes();
    }

    /**
     * Builds the negotiation response frame entirely inside MsgUtil, with nothing taken from the
     * client here.
     */
    protected static byte[] prepareneRspGotiate() {
        return MsgUtil.assembleneGotiateRspBytes();
    }


    /**
     * Creates a group from a member collection. The members are flattened into parallel arrays,
     * and when no head info is given a default is built from the account names. The team is sent
     * as type "group" with level 1000, a blank team id and intro, member invites enabled, and the
     * client's app key as both app key and owner app. The caller supplies the owner and join mode.
     */
    public static byte[] prepareCreateGroup(Collection<UserIdentifierInfo> userList, String headInfo, String owener, String teamName, TeamInfo.JoinMode joinMode) {
        String[] accounts = new String[userList.size()];
        String[] account_appkeys = new String[userList.size()];
        String[] account_nicknames = new String[userList.size()];

        int i = 0;
        // All three arrays are sized from userList.size() and filled in iteration order, so index
        // i in each array describes the same member.
        for (UserIdentifierInfo userIdinfo : userList) {
            accounts[i] = userIdinfo.getAccount();
            account_appkeys[i] = userIdinfo.getAppKey();
            account_nicknames[i] = userIdinfo.getName();
            i++;
        }

        if (TextUtils.isEmpty(headInfo)) {
            StringBuilder build = new StringBuilder();

            int k = 0;
            // The default head info uses at most the first four accounts. With six members, for
            // example, only the first four are joined.
            if (accounts.length > 4) {
                k = 4;
            } else {
                k = accounts.length;
            }
            // Accounts are joined with commas and no trailing comma: with [a, b, c] and k = 3 the
            // result is "a,b,c".
            for (int r = 0; r < k; r++) {
                build.append(accounts[r]);
                if (r != k - 1) {
                    build.append(",");
                }
            }
            // With fewer than four members, the current username is added when it is not already
            // present. For example, [a, b] with username "me" gives "a,b,me". With exactly four or
            // more members nothing is added. The test is a substring check on the joined text, so
            // a username contained in another account name counts as present. With an empty
            // collection the result starts with a comma before the username.
            if (accounts.length < 4 && !build.toString().contains(MIMClient.getUsername())) {
                build.append(",").append(MIMClient.getUsername());
            }
            headInfo = build.toString();
        }
        CreateTeamReq.CreateTeam createTeam = new CreateTeamReq.CreateTeam();
        TeamInfo teamInfo = new TeamInfo();

        teamInfo.setHeadinfo(headInfo);
        teamInfo.setIntro("");
        teamInfo.setJoin_mode(joinMode.getValue());
        teamInfo.setLevel(1000);
        teamInfo.setName(teamName);
        teamInfo.setOwner(owener);

        teamInfo.setTeam_id("");
        teamInfo.setType("group");
        teamInfo.setApp_key(MIMClient.getAppKey());
        teamInfo.setOwnerApp(MIMClient.getAppKey());
        teamInfo.setValid(true);
        teamInfo.setEnable_member_invite(true);

        createTeam.setAccounts(accounts);
        createTeam.setAccount_appkeys(account_appkeys);
        createTeam.setAccount_nicknames(account_nicknames);
        createTeam.setPs("");
        createTeam.setTeam(teamInfo);

        // The filled CreateTeam body is wrapped by CreateTeamReq's own factory before assembly, so
        // any envelope fields are set there rather than here.
        CreateTeamReq createTeamReq = CreateTeamReq.Build(createTeam);

        return MsgUtil.assembleRequestBytes(createTeamReq);
    }


    /**
     * Requests the group list for a user, passing the caller's timetag through unchanged, and
     * returns a RequestWrapper rather than bytes.
     */
    public static RequestWrapper prepareGetGroup(String userid, String timetag) {
        GetGroupListReq.GetTeam getTeam = new GetGroupListReq.GetTeam();
        getTeam.setFrom(userid);
        getTeam.setTimetag(timetag);
        getTeam.setApp_key(MIMClient.getAppKey());

        GetGroupListReq getGroupListReq = GetGroupListReq.Build(getTeam);

        return MsgUtil.assembleRequestWrapper(getGroupListReq);
    }


    /**
     * Wraps a message for sending under the caller's sequence number.
     */
    public static RequestWrapper prepareIMMessage(IMMessage imMessage, int sq) {
        SendMsgReq.SendMsg sendMsgEntity = new SendMsgReq.SendMsg();
        sendMsgEntity.setMsg(imMessage);

        SendMsgReq sendMsgReq = SendMsgReq.Build(sendMsgEntity);
        // Setting sq after Build means the caller's number is the one sent, whatever the factory
        // set, so a reply can be matched to the message the caller is tracking.
        sendMsgReq.setSq(sq);
        return MsgUtil.assembleRequestWrapper(sendMsgReq);
    }


    /**
     * Builds the team-member fetch as bytes; prepareGetTeamMembersSync builds the same body but
     * returns a RequestWrapper.
     */
    public static byte[] prepareGetTeamMembers(String id, String from, String time) {
        GetTeamMembersReq.GetTeamMember getTeamMember = new GetTeamMembersReq.GetTeamMember();
        getTeamMember.setFrom(from);
        getTeamMember.setId(id);
        getTeamMember.setTimeTag(time);
        getTeamMember.setfApp(MIMClient.getAppKey());

        GetTeamMembersReq getTeamMembersReq = GetTeamMembersReq.Build(getTeamMember);

        return MsgUtil.assembleRequestBytes(getTeamMembersReq);
    }

    /**
     * Adds members to a team. The three account arrays are passed through as given, with no length
     * or alignment check here, so the caller must keep them matched by index.
     */
    public static byte[] prepareAddTeamMembers(String id, String from, String[] accounts, String[] account_appkeys, String[] account_nicknames,
                                               String ps) {
        AddTeamMembersReq.AddTeamMember addTeamMember = new AddTeamMembersReq.AddTeamMember();
        addTeamMember.setId(id);
        addTeamMember.setFrom(from);
        addTeamMember.setPs(ps);
        addTeamMember.setfApp(MIMClient.getAppKey());

        addTeamMember.setAccounts(accounts);
        addTeamMember.setAccount_appkeys(account_appkeys);
        addTeamMember.setAccount_nicknames(account_nicknames);

        AddTeamMembersReq req = AddTeamMembersReq.Build(addTeamMember);

        return MsgUtil.assembleRequestBytes(req);
    }


    /**
     * Builds the leave request for the given team and sender, tagged with the client's app key.
     */
    public static byte[] prepareLeaveTeam(String id, String from) {
        LeaveTeamReq.LeaveTeam leaveTeam = new LeaveTeamReq.LeaveTeam();
        leaveTeam.setId(id);
        leaveTeam.setFrom(from);
        leaveTeam.setfApp(MIMClient.getAppKey());

        LeaveTeamReq leaveTeamReq = LeaveTeamReq.build(leaveTeam);

        return MsgUtil.assembleRequestBytes(leaveTeamReq);
    }


    /**
     * Requests a team's details for the given sender, tagged with the client's app key.
     */
    public static byte[] prepareGetTeamInfo(String id, String from) {
        GetTeamInfoReq.GetTeamInfo getTeamInfo = new GetTeamInfoReq.GetTeamInfo();
        getTeamInfo.setId(id);
        getTeamInfo.setFrom(from);
        getTeamInfo.setfApp(MIMClient.getAppKey());

        GetTeamInfoReq getTeamInfoReq = GetTeamInfoReq.build(getTeamInfo);

        return MsgUtil.assembleRequestBytes(getTeamInfoReq);
    }


    /**
     * Sends the caller's TeamInfo as is inside the update, so whatever fields the caller filled
     * are what the server receives.
     */
    public static byte[] prepareUpdateTeamInfo(TeamInfo teamInfo, String from) {
        UpdateTeamReq.UpdateTeamInfo updateTeamInfo = new UpdateTeamReq.UpdateTeamInfo();
        updateTeamInfo.setFrom(from);
        updateTeamInfo.setfApp(MIMClient.getAppKey());
        updateTeamInfo.setTeamInfo(teamInfo);

        UpdateTeamReq updateTeamReq = UpdateTeamReq.build(updateTeamInfo);

        return MsgUtil.assembleRequestBytes(updateTeamReq);
    }


    /**
     * Grants manager rights to the listed accounts. Accounts and app keys are parallel arrays
     * passed unchanged.
     */
    public static byte[] prepareAddTeamManager(String teamid, String from, String[] accounts,
                                               String[] account_appkeys) {
        AddTeamManagerReq.AddTeamManager addTeamManager = new AddTeamManagerReq.AddTeamManager();
        addTeamManager.setId(teamid);
        addTeamManager.setFrom(from);
        addTeamManager.setAccounts(accounts);
        addTeamManager.setAccount_appkeys(account_appkeys);
        addTeamManager.setfApp(MIMClient.getAppKey());

        AddTeamManagerReq req = AddTeamManagerReq.Build(addTeamManager);
        return MsgUtil.assembleRequestBytes(req);
    }


    /**
     * Revokes manager rights. It mirrors the add-manager builder, with the same parallel account
     * and app-key arrays.
     */
    public static byte[] prepareRemoveTeamManager(String teamid, String from,
                                                  String[] accounts, String[] accountappkeys) {
        RemoveTeamManagerReq.RemoveTeamManager removeTeamManager = new RemoveTeamManagerReq.RemoveTeamManager();
        removeTeamManager.setId(teamid);
        removeTeamManager.setFrom(from);
        removeTeamManager.setAccounts(accounts);
        removeTeamManager.setAccount_appkeys(accountappkeys);
        removeTeamManager.setfApp(MIMClient.getAppKey());

        RemoveTeamManagerReq req = RemoveTeamManagerReq.Build(removeTeamManager);
        return MsgUtil.assembleRequestBytes(req);
    }


    /**
     * Removes the listed accounts from the team, using the same parallel-array layout as the
     * manager builders.
     */
    public static byte[] prepareRemoveTeamMember(String teamid, String from,
                                                 String[] accounts, String[] account_appkeys) {
        RemoveTeamMemberReq.RemoveTeamMember removeTeamMember = new RemoveTeamMemberReq.RemoveTeamMember();
        removeTeamMember.setId(teamid);
        removeTeamMember.setFrom(from);
        removeTeamMember.setfApp(MIMClient.getAppKey());
        removeTeamMember.setAccounts(accounts);
        removeTeamMember.setAccount_appkeys(account_appkeys);

        RemoveTeamMemberReq removeTeamMemberReq = RemoveTeamMemberReq.Build(removeTeamMember);

        return MsgUtil.assembleRequestBytes(removeTeamMemberReq);
    }


    /**
     * Hands the team over to another account; the leave flag is sent as given and records whether
     * the sender also leaves.
     */
    public static byte[] prepareTransferManager(String teamid, String from, String to, boolean leave) {
        TransferManagerReq.TransferManager transferManager = new TransferManagerReq.TransferManager();
        transferManager.setId(teamid);
        transferManager.setFrom(from);
        transferManager.setTo(to);
        transferManager.setLeave(leave);
        transferManager.setfApp(MIMClient.getAppKey());

        TransferManagerReq transferManagerReq = TransferManagerReq.Build(transferManager);

        return MsgUtil.assembleRequestBytes(transferManagerReq);
    }


    /**
     * Builds the dismiss request for the team, carrying only the id, the sender and the client's
     * app key.
     */
    public static byte[] prepareDismissTeam(String id, String from) {
        DismissTeamReq.DismissTeam dismissTeam = new DismissTeamReq.DismissTeam();
        dismissTeam.setId(id);
        dismissTeam.setFrom(from);
        dismissTeam.setfApp(MIMClient.getAppKey());

        DismissTeamReq dismissTeamReq = DismissTeamReq.build(dismissTeam);

        return MsgUtil.assembleRequestBytes(dismissTeamReq);
    }


    /**
     * The applicant's nickname goes into the request's nickname field, with the optional note in
     * ps.
     */
    public static byte[] prepareApplyTeam(String teamid, String nickname, String from, String ps) {
        ApplyTeamReq.ApplyTeam applyTeam = new ApplyTeamReq.ApplyTeam();
        applyTeam.setId(teamid);
        applyTeam.setFrom(from);
        applyTeam.setNicke_in_team(nickname);
        applyTeam.setPs(ps);
        applyTeam.setfApp(MIMClient.getAppKey());

        ApplyTeamReq applyTeamReq = ApplyTeamReq.Build(applyTeam);
        return MsgUtil.assembleRequestBytes(applyTeamReq);
    }


    /**
     * Page number and page size are copied without any range check, so the server decides what
     * zero or negative values mean.
     */
    public static byte[] prepareGetTeamBulletin(String id, String from, int pageNo, int pageSize) {
        GetTeamBulletinReq.GetTeamBulletin getTeamBulletin = new GetTeamBulletinReq.GetTeamBulletin();
        getTeamBulletin.setId(id);
        getTeamBulletin.setFrom(from);
        getTeamBulletin.setPageno(pageNo);
        getTeamBulletin.setPagesize(pageSize);
        getTeamBulletin.setfApp(MIMClient.getAppKey());

        GetTeamBulletinReq getTeamBulletinReq = GetTeamBulletinReq.build(getTeamBulletin);
        return MsgUtil.assembleRequestBytes(getTeamBulletinReq);
    }


    /**
     * Posts a bulletin as bytes; prepareAddTeamBulletinSync builds the identical body as a
     * RequestWrapper.
     */
    public static byte[] prepareAddTeamBulletin(String teamId, String from, BulletinInfo bulletinInfo) {
        AddTeamBulletinReq.AddTeamBulletin addTeamBulletin = new AddTeamBulletinReq.AddTeamBulletin();
        addTeamBulletin.setId(teamId);
        addTeamBulletin.setFrom(from);
        addTeamBulletin.setTeam_bulletin(bulletinInfo);
        addTeamBulletin.setfApp(MIMClient.getAppKey());

        AddTeamBulletinReq addTeamBulletinReq = AddTeamBulletinReq.build(addTeamBulletin);
        return MsgUtil.assembleRequestBytes(addTeamBulletinReq);
    }


    /**
     * Sends a new head-info string for the team exactly as the caller provides it.
     */
    public static byte[] prepareUpdateTeamHead(String teamid, String from, String headinfo) {
        UpdateTeamHeadReq.UpdateTeamHead updateTeamHead = new UpdateTeamHeadReq.UpdateTeamHead();
        updateTeamHead.setId(teamid);
        updateTeamHead.setFrom(from);
        updateTeamHead.setHeadinfo(headinfo);
        updateTeamHead.setfApp(MIMClient.getAppKey());

        UpdateTeamHeadReq updateTeamHeadReq = UpdateTeamHeadReq.Build(updateTeamHead);
        return MsgUtil.assembleRequestBytes(updateTeamHeadReq);
    }


    /**
     * Approves an application. The applicant is named by to and toapp, and the sender's app key
     * comes from the client.
     */
    public static byte[] preparePassTeamApply(String teamid, String from, String to, String toapp, String nickname, String ps) {
        PassTeamApplyReq.PassTeamApply passTeamApply = new PassTeamApplyReq.PassTeamApply();
        passTeamApply.setId(teamid);
        passTeamApply.setFrom(from);
        passTeamApply.setTo(to);
        passTeamApply.setPs(ps);
        passTeamApply.setfApp(MIMClient.getAppKey());
        passTeamApply.setToApp(toapp);
        passTeamApply.setNick_in_team(nickname);

        PassTeamApplyReq passTeamApplyReq = PassTeamApplyReq.build(passTeamApply);
        return MsgUtil.assembleRequestBytes(passTeamApplyReq);
    }


    /**
     * Rejects an application using the same addressing as the approval, but with no nickname.
     */
    public static byte[] prepareRejectTeamApply(String teamid, String from, String to, String toapp, String ps) {
        RejectTeamApplyReq.RejectTeamApply rejectTeamApply = new RejectTeamApplyReq.RejectTeamApply();
        rejectTeamApply.setId(teamid);
        rejectTeamApply.setFrom(from);
        rejectTeamApply.setTo(to);
        rejectTeamApply.setPs(ps);
        rejectTeamApply.setfApp(MIMClient.getAppKey());
        rejectTeamApply.setToApp(toapp);

        RejectTeamApplyReq rejectTeamApplyReq = RejectTeamApplyReq.build(rejectTeamApply);
        return MsgUtil.assembleRequestBytes(rejectTeamApplyReq);
    }


    /**
     * Asks for the online status of users given as parallel user and app-key arrays. Unlike most
     * builders here, it adds no client app key.
     */
    public static RequestWrapper prepareRefreshOnlineStatus(String[] uses, String[] appkeys) {
        RefreshOnlineStatusReq.RefreshOnlineStatus onlineStatus = new RefreshOnlineStatusReq.RefreshOnlineStatus();
        onlineStatus.setUsers(uses);
        onlineStatus.setAppkeys(appkeys);

        RefreshOnlineStatusReq refreshOnlineStatusReq = RefreshOnlineStatusReq.build(onlineStatus);
        return MsgUtil.assembleRequestWrapper(refreshOnlineStatusReq);
    }


    /**
     * Links the team to the given task-management id, tagged with the client's app key.
     */
    public static byte[] prepareUpdateTeamTaskmng(String teamid, String from, String taskmng_id) {
        UpdateTeamTaskmngReq.UpdateTeamTaskmng updateTeamTaskmng = new UpdateTeamTaskmngReq.UpdateTeamTaskmng();
        updateTeamTaskmng.setId(teamid);
        updateTeamTaskmng.setFrom(from);
        updateTeamTaskmng.setTaskmng_id(taskmng_id);
        updateTeamTaskmng.setfApp(MIMClient.getAppKey());

        UpdateTeamTaskmngReq updateTeamTaskmngReq = UpdateTeamTaskmngReq.build(updateTeamTaskmng);
        return MsgUtil.assembleRequestBytes(updateTeamTaskmngReq);
    }


    /**
     * The callback goes to the assembler together with the request, so MsgUtil receives it when
     * the bytes are built.
     */
    public static byte[] prepareCheckFileExist(String md5, String sha1, IMCallBack callBack) {
        CheckFileExistReq checkFileExistReq = CheckFileExistReq.build(md5, sha1);
        return MsgUtil.assembleRequestBytes(checkFileExistReq, callBack);
    }


    /**
     * Only account, nickname, avatar and the two timestamp strings are set on the UserInfo; every
     * other profile field stays at its default.
     */
    public static byte[] prepareUpdateMyInfo(String id, String name, String url, String created_at, String update_at) {

        UserInfo userInfo = new UserInfo();

        userInfo.setAccount(id);
        userInfo.setNick(name);
        userInfo.setAvatar(url);
        userInfo.setCreated_at(created_at);
        userInfo.setUpdated_at(update_at);

        UpdateMyInfoReq.UpdateMyInfo updateMyInfo = new UpdateMyInfoReq.UpdateMyInfo();
        updateMyInfo.setUser(userInfo);

        UpdateMyInfoReq updateMyInfoReq = UpdateMyInfoReq.build(updateMyInfo);
        return MsgUtil.assembleRequestBytes(updateMyInfoReq);
    }


    /**
     * Builds the setCache frame under sid "user".
     */
    public static byte[] preparesetPushInfo(CacheInfo cacheInfo) {
        BaseInfo<CacheInfo> baseInfo = new BaseInfo<>();
        baseInfo.setCid("setCache");
        baseInfo.setSid("user");
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());

        // This writes the platform marker into the caller's own CacheInfo object, so the caller
        // sees from changed after the call.
        cacheInfo.setFrom("Android");
        baseInfo.setData(cacheInfo);
        return MsgUtil.assembleRequestBytes(baseInfo);
    }


    /**
     * Wraps the tid info in a talk/msg envelope with a fresh sequence number; setting data before
     * the sequence number does not affect the result.
     */
    public static byte[] prepareTids(TidInfo tidInfo) {
        BaseInfo<TidInfo> baseInfo = new BaseInfo<>();
        baseInfo.setCid("msg");
        baseInfo.setSid("talk");
        baseInfo.setData(tidInfo);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        return MsgUtil.assembleRequestBytes(baseInfo);
    }


    /**
     * Builds the envelope by hand, with cid "get_team_memberinfo" and sid "team" set here, instead
     * of through a request factory, and tags it with the client's app key.
     */
    public static RequestWrapper prepareGetTeamMemberInfo(String from, String teamid, String timetag) {
        BaseInfo<GetTeamMemberInfoReq> baseInfo = new BaseInfo<>();

        baseInfo.setCid("get_team_memberinfo");
        baseInfo.setSid("team");
        GetTeamMemberInfoReq getTeamMemberInfoReq = new GetTeamMemberInfoReq();
        getTeamMemberInfoReq.setFApp(MIMClient.getAppKey());
        getTeamMemberInfoReq.setFrom(from);
        getTeamMemberInfoReq.setId(teamid);
        getTeamMemberInfoReq.setTimetag(timetag);

        baseInfo.setData(getTeamMemberInfoReq);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());

        return MsgUtil.assembleRequestWrapper(baseInfo);
    }

    /**
     * The team id is taken from the member itself, so a Member without a team id produces a
     * request with none. No client app key is added here.
     */
    public static RequestWrapper prepareUpdateTeamMemberInfo(Member member) {
        BaseInfo<UpdateTeamMemberInfoReq> baseInfo = new BaseInfo<>();
        baseInfo.setCid("updatememberinfo");
        baseInfo.setSid("team");
        UpdateTeamMemberInfoReq updateTeamMemberInfoReq = new UpdateTeamMemberInfoReq();

        updateTeamMemberInfoReq.setId(member.getTeam_id());
        updateTeamMemberInfoReq.setMemberinfo(member);
        baseInfo.setData(updateTeamMemberInfoReq);
        baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());

        return MsgUtil.assembleRequestWrapper(baseInfo);
    }

    /**
     * Same request body as prepareGetTeamMembers, returned as a RequestWrapper for callers that
     * track the request.
     */
    public static RequestWrapper prepareGetTeamMembersSync(String id, String from, String time) {
        GetTeamMembersReq.GetTeamMember getTeamMember = new GetTeamMembersReq.GetTeamMember();
        getTeamMember.setFrom(from);
        getTeamMember.setId(id);
        getTeamMember.setTimeTag(time);
        getTeamMember.setfApp(MIMClient.getAppKey());

        GetTeamMembersReq getTeamMembersReq = GetTeamMembersReq.Build(getTeamMember);

        return MsgUtil.assembleRequestWrapper(getTeamMembersReq);
    }

    /**
     * Same bulletin body as prepareAddTeamBulletin, returned as a RequestWrapper.
     */
    public static RequestWrapper prepareAddTeamBulletinSync(String teamId, String from, BulletinInfo bulletinInfo) {
        AddTeamBulletinReq.AddTeamBulletin addTeamBulletin = new AddTeamBulletinReq.AddTeamBulletin();
        addTeamBulletin.setId(teamId);
        addTeamBulletin.setFrom(from);
        addTeamBulletin.setTeam_bulletin(bulletinInfo);
        addTeamBulletin.setfApp(MIMClient.getAppKey());

        AddTeamBulletinReq addTeamBulletinReq = AddTeamBulletinReq.build(addTeamBulletin);
        return MsgUtil.assembleRequestWrapper(addTeamBulletinReq);
    }

    /**
     * Same body as prepareAddTeamMembers, including the unchecked parallel arrays, returned as a
     * RequestWrapper.
     */
    public static RequestWrapper prepareAddTeamMembersSync(String id, String from, String[] accounts, String[] account_appkeys, String[] account_nicknames,
                                                           String ps) {
        AddTeamMembersReq.AddTeamMember addTeamMember = new AddTeamMembersReq.AddTeamMember();
        addTeamMember.setId(id);
        addTeamMember.setFrom(from);
        addTeamMember.setPs(ps);
        addTeamMember.setfApp(MIMClient.getAppKey());

        addTeamMember.setAccounts(accounts);
        addTeamMember.setAccount_appkeys(account_appkeys);
        addTeamMember.setAccount_nicknames(account_nicknames);

        AddTeamMembersReq req = AddTeamMembersReq.Build(addTeamMember);

        return MsgUtil.assembleRequestWrapper(req);
    }
}
