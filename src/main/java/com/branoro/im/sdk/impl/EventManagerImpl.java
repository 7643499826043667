/*
 * Turns SDK callbacks into event objects and publishes them on the default EventBus, which
 * delivers messaging, authentication and team notifications to subscribers. Most methods build an
 * event from their arguments and post it. Authentication outcomes and team loading go through
 * postSticky instead, so a subscriber that registers later still receives the latest one until
 * removeEvents clears sticky events. Authentication methods update the client state in MIMClient
 * before posting, and the failed-login and kicked paths call MIMClient.release after posting. Some
 * methods reshape input first: error strings containing braces are parsed with Gson, and team
 * creation times below a threshold are scaled by 1000.
 */
package com.branoro.im.sdk.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.AVChatGroupNoticeEvent;
import com.branoro.im.sdk.events.AddTeamManagerEvent;
import com.branoro.im.sdk.events.ApplyTeamEvent;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.events.CacheInfoEvent;
import com.branoro.im.sdk.events.CheckFileExistEvent;
import com.branoro.im.sdk.events.FileEvent;
import com.branoro.im.sdk.events.GetTeamBulletinEvent;
import com.branoro.im.sdk.events.GetTeamInfoEvent;
import com.branoro.im.sdk.events.GetTeamMembersEvent;
import com.branoro.im.sdk.events.GroupBulletAddEvent;
import com.branoro.im.sdk.events.GroupCreatorChangedEvent;
import com.branoro.im.sdk.events.GroupDismissEvent;
import com.branoro.im.sdk.events.JsonHandlerEvent;
import com.branoro.im.sdk.events.MessageHasReadEvent;
import com.branoro.im.sdk.events.MessageMineReadEvent;
import com.branoro.im.sdk.events.MessageReadStatusChangeEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.events.MessageReceivedEvent;
import com.branoro.im.sdk.events.MessageSentErrorEvent;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.events.OffMessageReceivedEvent;
import com.branoro.im.sdk.events.RemoveTeamManagerEvent;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.events.TeamInfoChangeEvent;
import com.branoro.im.sdk.events.TeamJoinEvent;
import com.branoro.im.sdk.events.TeamLoadedEvent;
import com.branoro.im.sdk.events.TeamLoadedFailedEvent;
import com.branoro.im.sdk.events.TeamMemberAddEvent;
import com.branoro.im.sdk.events.TeamQuitEvent;
import com.branoro.im.sdk.events.UpdateTeamTaskmngEvent;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.MemberList;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.TidInfo;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.im.sdk.type.ResultType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no fields; every method reads only its arguments and the shared EventBus default instance,
 * so any two instances behave the same.
 */
public class EventManagerImpl implements EventManager {

    @Override
    public void postFileEvent(FileEvent fileEvent){
        postEvent(fileEvent);
    }

    @Override
    public void postJsonHandlerEvent(JsonHandlerEvent event) {
        postEvent(event);
    }

    /**
     * A null or empty result posts nothing. Text holding both a "{" and a "}" anywhere is
     * deserialized by Gson into the event's fields. Any other text becomes the event's msg, with
     * code 0.
     */
    @Override
    public void postMessageSentErrorEvent(IMMessage msg, String result) {
        if (!TextUtils.isEmpty(result)) {
            MessageSentErrorEvent event = null;
            if (result.contains("{") && result.contains("}")) {
                event = new Gson().fromJson(result, MessageSentErrorEvent.class);
            } else {
                event = new MessageSentErrorEvent();
                event.setMsg(result);
                int code = 0;
                event.setCode(code);
                event.setMessage(msg);
            }
            // Attaching the message here also covers the Gson branch, where the parsed event
            // carries only what the JSON held.
            event.setMessage(msg);
            postEvent(event);
        }
    }

    @Override
    public void postMessageReceivedEvent(List<IMMessage> messageList, TidInfo tidInfo) {
        MessageReceivedEvent event = new MessageReceivedEvent();
        event.setList(messageList);
        event.setTidInfo(tidInfo);
        postEvent(event);
    }

    @Override
    public void postMessageSentEvent(IMMessage msg) {
        MessageSentEvent event = new MessageSentEvent();
        event.setMessage(msg);
        postEvent(event);
    }

    /**
     * The state is set before posting, so a handler that reads MIMClient state sees LOGIN_SUCCESS.
     * The sticky post lets a screen that registers after login still receive the event.
     */
    @Override
    public void postAuthSuccessEvent() {
        AuthEvent authEvent = new AuthEvent(AuthType.LOGIN_SUCCESS);
        MIMClient.setState(AuthType.LOGIN_SUCCESS);
        postStickyEvent(authEvent);
    }

    /**
     * Only the exact code "12401" takes the TIMEOUT path, which posts a non-sticky event and keeps
     * the client alive. Any other code, null included, becomes a sticky LOGIN_FAILED event
     * carrying that code and message, followed by release. For example, "12401" yields TIMEOUT,
     * while "500" yields LOGIN_FAILED with failedCode "500".
     */
    @Override
    public void postAuthFailedEvent(String code, String msg) {
        if (TextUtils.equals(code, "12401")) {
            AuthEvent timeOutEvent = new AuthEvent(AuthType.TIMEOUT);
            MIMClient.setState(AuthType.TIMEOUT);
            postEvent(timeOutEvent);
        } else {
            AuthEvent authEvent = new AuthEvent(AuthType.LOGIN_FAILED);
            authEvent.setFailedCode(code);
            authEvent.setFailedMsg(msg);
            MIMClient.setState(AuthType.LOGIN_FAILED);
            postStickyEvent(authEvent);
            // Release comes after the sticky post, so the failure event is already stored for
            // later subscribers when the client is released.
            MIMClient.release();
        }
    }

    /**
     * Records where the kick came from, the reason and the code on one sticky KICKED event. The
     * state is then set and the client released, in the same order as a failed login.
     */
    @Override
    public void postAuthKickedEvent(String fromWhere, String reson, String code) {
        AuthEvent authEvent = new AuthEvent(AuthType.KICKED);
        authEvent.setKickedFrom(fromWhere);
        authEvent.setKickedReason(reson);
        authEvent.setFailedCode(code);
        MIMClient.setState(AuthType.KICKED);
        postStickyEvent(authEvent);
        MIMClient.release();
    }

    @Override
    public void postTeamCreatedEvent(TeamInfo info) {
        TeamCreatedEvent event = new TeamCreatedEvent();
        event.setData(info);
        // Values below 1000000000000 are treated as seconds and multiplied by 1000; for example
        // 1600000000 becomes 1600000000000, while a value already at or above the threshold is
        // left alone. The event holds this same info object, so scaling after setData is still
        // visible to subscribers.
        if(info.getCreated_at() < 1000000000000L) {
            info.setCreated_at(info.getCreated_at() * 1000L);
        }
        postEvent(event);
    }

    @Override
    public void postGetTeamMembersEvent(ResultType result, MemberList memberList, String code, String msg) {
        GetTeamMembersEvent event = new GetTeamMembersEvent();
        event.setResult(result);
        event.setMemberList(memberList);
        event.setCode(code);
        event.setMsg(msg);
        // Calling EventBus directly has the same effect as postEvent.
        EventBus.getDefault().post(event);
    }

    @Override
    public void postGetTeamInfoEvent(ResultType result, TeamInfo teamInfo, String errCode, String errMsg) {
        GetTeamInfoEvent event = new GetTeamInfoEvent();
        event.setResult(result);
        event.setTeamInfo(teamInfo);
        event.setErrCode(errCode);
        event.setErrMsg(errMsg);
        postEvent(event);
    }

    /**
     * Accepts any AuthType, stores it as the client state, then posts it sticky without failure
     * details. It neither releases the client nor special-cases codes.
     */
    @Override
    public void postAuthConnectEvent(AuthType authType) {
        MIMClient.setState(authType);
        postStickyEvent(new AuthEvent(authType));
    }

    /**
     * Delivers to subscribers currently registered for the event's type; nothing is retained for
     * later registrations.
     */
    private void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * EventBus keeps the most recent sticky event per class, so a new AuthEvent replaces any
     * earlier one for late subscribers.
     */
    private void postStickyEvent(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Posted sticky, unlike the failure event further down, so only a successful team load is
     * retained for subscribers that register afterwards.
     */
    @Override
    public void postTeamLoadedEvent(TeamLoadedEvent event) {
        postStickyEvent(event);
    }

    @Override
    public void postTeamQuitEvent(String team_id, String from, String teamName, String nickName) {
        // The team id, the sender, the team name and the nickname go to the event constructor in
        // the same order as the parameters.
        EventBus.getDefault().post(new TeamQuitEvent(team_id, from, teamName, nickName));
    }

    @Override
    public void postTeamJoinEvent(TeamInfo teamInfo, IMMessage message) {
        // The team comes in through the constructor and the related message is attached
        // afterwards.
        TeamJoinEvent event = new TeamJoinEvent(teamInfo);
        event.setMessage(message);
        EventBus.getDefault().post(event);
    }

    @Override
    public void postTeamInfoChangeEvent(TeamInfo teamInfo) {
        TeamInfoChangeEvent teamInfoChangeEvent = new TeamInfoChangeEvent(teamInfo);
        EventBus.getDefault().post(teamInfoChangeEvent);
    }

    /**
     * Copies each argument onto a fresh event through its setter.
     */
    @Override
    public void postTeamMemberAddEvent(String from, String teamId, String teamName, String fApp, String nickName) {
        TeamMemberAddEvent teamMemberAddEvent = new TeamMemberAddEvent();
        teamMemberAddEvent.setFrom(from);
        teamMemberAddEvent.setTeamId(teamId);
        teamMemberAddEvent.setTeamName(teamName);
        teamMemberAddEvent.setfApp(fApp);
        teamMemberAddEvent.setNickName(nickName);
        EventBus.getDefault().post(teamMemberAddEvent);
    }

    /**
     * Carries both the outcome and the error fields, so a single event type reports success and
     * failure; subscribers tell them apart by resultType.
     */
    @Override
    public void postAddTeamManagerEvent(ResultType resultType, String teamId, String from, String[] uids, String errCode, String errMsg) {
        AddTeamManagerEvent addTeamManagerEvent = new AddTeamManagerEvent();
        addTeamManagerEvent.setResultType(resultType);
        addTeamManagerEvent.setTeamId(teamId);
        addTeamManagerEvent.setFrom(from);
        addTeamManagerEvent.setUids(uids);
        addTeamManagerEvent.setErrCode(errCode);
        addTeamManagerEvent.setErrMsg(errMsg);
        EventBus.getDefault().post(addTeamManagerEvent);
    }

    @Override
    public void postRemoveTeamManagerEvent(String teamId, String from, String[] uids) {
        RemoveTeamManagerEvent removeTeamManagerEvent = new RemoveTeamManagerEvent();
        removeTeamManagerEvent.setTeamId(teamId);
        removeTeamManagerEvent.setFrom(from);
        removeTeamManagerEvent.setUids(uids);
        EventBus.getDefault().post(removeTeamManagerEvent);
    }

    @Override
    public void postGroupCreatorChangeEvent(String from, String to, String teamId) {
        GroupCreatorChangedEvent groupCreatorChangedEvent = new GroupCreatorChangedEvent(from, to, teamId);
        EventBus.getDefault().post(groupCreatorChangedEvent);
    }

    @Override
    public void postGroupDismissEvent(String from, String teamId, String teamName) {
        GroupDismissEvent groupDismissEvent = new GroupDismissEvent(from, teamId, teamName);
        EventBus.getDefault().post(groupDismissEvent);
    }

    @Override
    public void postMessageReadEvent(MessageHasReadEvent messageHasReadEvent) {
        EventBus.getDefault().post(messageHasReadEvent);
    }

    @Override
    public void postMessageReCallEvent(MessageRecallEvent messageReCallEvent) {
        EventBus.getDefault().post(messageReCallEvent);
    }

    /**
     * totalCounts travels alongside a single BulletinInfo, so subscribers get the count without a
     * separate event.
     */
    @Override
    public void postGetTeamBulletinEvent(ResultType result, BulletinInfo bulletinInfo, String teamId, int totalCounts, String errCode, String errMsg) {
        GetTeamBulletinEvent getTeamBulletinEvent = new GetTeamBulletinEvent();
        getTeamBulletinEvent.setResult(result);
        getTeamBulletinEvent.setBulletinInfo(bulletinInfo);
        getTeamBulletinEvent.setTeamId(teamId);
        getTeamBulletinEvent.setTotalCounts(totalCounts);
        getTeamBulletinEvent.setErrCode(errCode);
        getTeamBulletinEvent.setErrMsg(errMsg);
        EventBus.getDefault().post(getTeamBulletinEvent);
    }

    @Override
    public void postGroupBulletAddEvent(ResultType result, String from, String teamId, BulletinInfo bulletinInfo, String errCode, String errMsg) {
        GroupBulletAddEvent event = new GroupBulletAddEvent(result, from, teamId, bulletinInfo, errCode, errMsg);
        EventBus.getDefault().post(event);
    }

    /**
     * Clears every stored sticky event of every class on the default bus, including auth and
     * team-loaded events, not only those posted by this class.
     */
    @Override
    public void removeEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    public void postMessageReadStatusChangeEvent(IMMessage message) {
        EventBus.getDefault().post(new MessageReadStatusChangeEvent(message));
    }

    @Override
    public void postMessageMineReadEvent(String mid, String to) {
        // A single message id and recipient are wrapped in one-element arrays to fit the
        // array-based event.
        EventBus.getDefault().post(new MessageMineReadEvent(new String[]{mid}, new String[]{to}));
    }

    @Override
    public void postMessageMineReadEvent(String[] tos) {
        // This overload passes an empty message-id array, so the event carries only recipients.
        EventBus.getDefault().post(new MessageMineReadEvent(new String[0], tos));
    }

    @Override
    public void postApplyTeamEvent(ResultType result, String teamId, String errCode, String errMsg) {
        EventBus.getDefault().post(new ApplyTeamEvent(result, teamId, errCode, errMsg));
    }

    @Override
    public void postTeamLoadedFailedEvent() {
        postEvent(new TeamLoadedFailedEvent());
    }

    @Override
    public void postUpdateTeamTaskmngEvent(String teamId, String teamTaskmngId, String from, String errorMsg) {
        // The constructor takes from before the task id, so the arguments are passed in a
        // different order from this method's parameters.
        EventBus.getDefault().post(new UpdateTeamTaskmngEvent(teamId, from, teamTaskmngId, errorMsg));
    }

    @Override
    public void postCacheInfoEvent(CacheInfoEvent event) {
        postEvent(event);
    }

    @Override
    public void postCheckFileExistEvent(boolean isExist){
        // The flag is wrapped in an event and posted without being kept.
        postEvent(new CheckFileExistEvent(isExist));
    }

    @Override
    public void postOffMessageReceivedEvent(List<IMMessage> list) {
        // Offline messages arrive as one list and are posted as a single event rather than one per
        // message.
        OffMessageReceivedEvent event = new OffMessageReceivedEvent(list);
        postEvent(event);
    }

    @Override
    public void postAVChatGroupNoticeEvent(IMMessage message) {
        AVChatGroupNoticeEvent event = new AVChatGroupNoticeEvent(message);
        postEvent(event);
    }
}
