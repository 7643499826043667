/*
 * Turns SDK callbacks into events on the default EventBus, so app subscribers learn about
 * messages, login state and team changes. Most methods build an event from their arguments, or
 * take a ready-made one, and post it. The auth methods also store the new state in MIMClient
 * before posting. Auth events and TeamLoadedEvent are posted sticky, so subscribers that register
 * later still receive them until removeEvents clears them. The class holds no fields; all shared
 * state lives in the default EventBus and in MIMClient.
 */
package com.branoro.im.sdk.manager.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.im.sdk.MIMClient;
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
import com.branoro.im.sdk.events.HeartBeatEvent;
import com.branoro.im.sdk.events.JsonHandlerEvent;
import com.branoro.im.sdk.events.MessageHasReadEvent;
import com.branoro.im.sdk.events.MessageMineReadEvent;
import com.branoro.im.sdk.events.MessageReadStatusChangeEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.events.MessageReceivedEvent;
import com.branoro.im.sdk.events.MessageSentErrorEvent;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.events.OffMessageReceivedEvent;
import com.branoro.im.sdk.events.PassTeamApplyEvent;
import com.branoro.im.sdk.events.RefreshOnlineStatusEvent;
import com.branoro.im.sdk.events.RejectTeamApplyEvent;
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
import com.branoro.im.sdk.model.OnlineStatusUser;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.im.sdk.type.ResultType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Every method reaches the default EventBus afresh, so any instance of this class behaves the same
 * as another.
 */
public class EventManagerImpl implements EventManager {

    @Override
    public void postFileEvent(FileEvent fileEvent){
        postEvent(fileEvent);
    }

    @Override
    public void postJsonHandlerEvent(JsonHandlerEvent jsonHandlerEvent){
        postEvent(jsonHandlerEvent);
    }

    @Override
    public void postMessageSentErrorEvent(IMMessage message, String err){
        // A null or empty error string posts nothing. Otherwise the string must be JSON that Gson
        // can map onto MessageSentErrorEvent, and the failed message is attached to the parsed
        // event before it is posted.
        if(!TextUtils.isEmpty(err)){
            Gson gson = new Gson();
            MessageSentErrorEvent sentErrorEvent = gson.fromJson(err, MessageSentErrorEvent.class);
            sentErrorEvent.setMessage(message);
            postEvent(sentErrorEvent);
        }
    }

    @Override
    public void postMessageReceivedEvent(IMMessage message){
        // Received and sent messages are posted non-sticky, so only subscribers registered at that
        // moment get them.
        MessageReceivedEvent messageReceivedEvent = new MessageReceivedEvent();
        messageReceivedEvent.setMessage(message);
        postEvent(messageReceivedEvent);
    }

    @Override
    public void postMessageSentEvent(IMMessage message){
        MessageSentEvent messageSentEvent = new MessageSentEvent();
        messageSentEvent.setMessage(message);
        postEvent(messageSentEvent);
    }

    @Override
    public void postAuthSuccessEvent(){
        AuthEvent authEvent = new AuthEvent(AuthType.LOGIN_SUCCESS);
        // The state is stored before the sticky post, so a subscriber that reads MIMClient's state
        // while handling the event already sees LOGIN_SUCCESS.
        MIMClient.setState(AuthType.LOGIN_SUCCESS);
        postStickyEvent(authEvent);
    }

    @Override
    public void postAuthFailedEvent(String failedCode, String failedMsg){

        // Only the exact code "12401" takes this branch. It posts a non-sticky TIMEOUT event with
        // no failure code or message and does not release the client. Any other code, null
        // included, goes to the LOGIN_FAILED branch.
        if(TextUtils.equals(failedCode, "12401")){
            AuthEvent authEvent = new AuthEvent(AuthType.TIMEOUT);
            MIMClient.setState(AuthType.TIMEOUT);
            postEvent(authEvent);
        }else{
            AuthEvent authEvent = new AuthEvent(AuthType.LOGIN_FAILED);
            authEvent.setFailedCode(failedCode);
            authEvent.setFailedMsg(failedMsg);
            MIMClient.setState(AuthType.LOGIN_FAILED);
            // The sticky failure event, carrying the code and message, is posted before
            // MIMClient.release() is called and stays available to late subscribers until
            // removeEvents runs.
            postStickyEvent(authEvent);
            MIMClient.release();
        }

    }

    @Override
    public void postAuthKickedEvent(String kickedFrom, String kickedReason){
        AuthEvent authEvent = new AuthEvent(AuthType.KICKED);
        authEvent.setKickedFrom(kickedFrom);
        authEvent.setKickedReason(kickedReason);
        // As with a login failure, the state is set first, then the sticky KICKED event with its
        // source and reason is posted, and only after that is the client released.
        MIMClient.setState(AuthType.KICKED);
        postStickyEvent(authEvent);
        MIMClient.release();
    }

    @Override
    public void postTeamCreatedEvent(TeamInfo teamInfo){
        //建群成功之后回调出去的可能是毫秒数
        TeamCreatedEvent tce = new TeamCreatedEvent();
        tce.setData(teamInfo);
        // Values below 10^12 are taken as seconds and scaled to milliseconds, so 1600000000
        // becomes 1600000000000; a value already at or above 10^12 is left unchanged. The scaling
        // happens before the event is posted.
        if(teamInfo.getCreated_at() < 1000000000000L){
            teamInfo.setCreated_at(teamInfo.getCreated_at() * 1000L);
        }
        
        postEvent(tce);
    }

    @Override
    public void postGetTeamMembersEvent(ResultType result, MemberList memberList, String failedCode, String failedMsg) {
        GetTeamMembersEvent getTeamMembersEvent = new GetTeamMembersEvent();
        // All four values are copied as given whatever the result, and nothing here checks that
        // they agree with each other.
        getTeamMembersEvent.setResult(result);
        getTeamMembersEvent.setMemberList(memberList);
        getTeamMembersEvent.setCode(failedCode);
        getTeamMembersEvent.setMsg(failedMsg);
        EventBus.getDefault().post(getTeamMembersEvent);
    }

    @Override
    public void postGetTeamInfoEvent(ResultType result, TeamInfo teamInfo, String errCode, String errMsg) {
        GetTeamInfoEvent getTeamInfoEvent = new GetTeamInfoEvent();
        getTeamInfoEvent.setResult(result);
        getTeamInfoEvent.setTeamInfo(teamInfo);
        getTeamInfoEvent.setErrCode(errCode);
        getTeamInfoEvent.setErrMsg(errMsg);
        postEvent(getTeamInfoEvent);
    }

    @Override
    public void postAuthConnectEvent(AuthType type) {
        // The given type is stored and then posted sticky, so this AuthEvent replaces any earlier
        // sticky AuthEvent for subscribers that register later.
        MIMClient.setState(type);
        postStickyEvent(new AuthEvent(type));
    }

    /**
     * Delivers only to subscribers registered when it is called; nothing is kept for later ones.
     */
    private void postEvent(Object obj){
        EventBus.getDefault().post(obj);
    }

    /**
     * EventBus keeps the latest sticky event of each class, so a newer event of the same class
     * replaces the older one, and later registrants receive it on registering.
     */
    private void postStickyEvent(Object obj){
        EventBus.getDefault().postSticky(obj);
    }


    /****************************Group*****************************/
    
    @Override
    public void postTeamLoadedEvent(TeamLoadedEvent teamLoadedEvent) {
        // Posted sticky so a subscriber that registers after the teams have loaded still receives
        // it, while postTeamLoadedFailedEvent posts its event non-sticky.
        postStickyEvent(teamLoadedEvent);
    }

    @Override
    public void postTeamQuitEvent(String team_id, String from, String teamName, String nickName) {
        TeamQuitEvent quitEvent = new TeamQuitEvent(team_id, from, teamName, nickName);
        EventBus.getDefault().post(quitEvent);
    }

    @Override
    public void postTeamJoinEvent(TeamInfo teamInfo) {
        TeamJoinEvent joinEvent = new TeamJoinEvent(teamInfo);
        EventBus.getDefault().post(joinEvent);
    }

    @Override
    public void postTeamInfoChangeEvent(TeamInfo teamInfo) {
        TeamInfoChangeEvent teamInfoChangeEvent = new TeamInfoChangeEvent(teamInfo);
        EventBus.getDefault().post(teamInfoChangeEvent);
    }

    @Override
    public void postTeamMemberAddEvent(String from, String teamId, String teamName, String fApp,String nickName) {
        TeamMemberAddEvent memberAddEvent = new TeamMemberAddEvent();
        memberAddEvent.setFrom(from);
        memberAddEvent.setTeamId(teamId);
        memberAddEvent.setTeamName(teamName);
        memberAddEvent.setfApp(fApp);
        memberAddEvent.setNickName(nickName);
        EventBus.getDefault().post(memberAddEvent);
    }

    @Override
    public void postAddTeamManagerEvent(ResultType resultType,String teamId, String from, String[] uids, String errCode, String errMsg) {
        AddTeamManagerEvent event = new AddTeamManagerEvent();
        event.setResultType(resultType);
        event.setTeamId(teamId);
        event.setFrom(from);
        event.setUids(uids);
        event.setErrCode(errCode);
        event.setErrMsg(errMsg);
        EventBus.getDefault().post(event);
    }

    @Override
    public void postRemoveTeamManagerEvent(String teamId, String from, String[] uids) {
        RemoveTeamManagerEvent event = new RemoveTeamManagerEvent();
        event.setTeamId(teamId);
        event.setFrom(from);
        event.setUids(uids);
        EventBus.getDefault().post(event);
    }

    @Override
    public void postGroupCreatorChangeEvent(String oldOwner, String newOwner, String teamId){
        // The previous owner, the new owner and the team id go to the constructor in that order.
        GroupCreatorChangedEvent groupCreatorChangedEvent = new GroupCreatorChangedEvent(oldOwner, newOwner, teamId);
        EventBus.getDefault().post(groupCreatorChangedEvent);
    }

    @Override
    public void postGroupDismissEvent(String from, String teamId, String teamName) {
        GroupDismissEvent event = new GroupDismissEvent(from,teamId,teamName);
        EventBus.getDefault().post(event);
    }

    @Override
    public void postMessageReadEvent(MessageHasReadEvent messageHasReadEvent) {
        EventBus.getDefault().post(messageHasReadEvent);
    }

    @Override
    public void postMessageReCallEvent(MessageRecallEvent recallEvent) {
        EventBus.getDefault().post(recallEvent);
    }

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
    public void postGroupBulletAddEvent(ResultType resultType, String from, String id, BulletinInfo bulletinInfo, String errCode, String errMsg) {
        GroupBulletAddEvent bulletAddEvent = new GroupBulletAddEvent(resultType, from, id, bulletinInfo, errCode, errMsg);
        EventBus.getDefault().post(bulletAddEvent);
    }

    @Override
    public void postHeartBeatEvent(long now) {
        // The timestamp is forwarded unchanged in a non-sticky event.
        postEvent(new HeartBeatEvent(now));
    }

    @Override
    public void removeEvents() {
        // Clears every sticky event on the default bus, including the auth and team-loaded events,
        // not only those posted by this class.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    public void postMessageReadStatusChangeEvent(IMMessage item){
        EventBus.getDefault().post(new MessageReadStatusChangeEvent(item));
    }

    @Override
    public void postMessageMineReadEvent(String mid, String sId){
        // The single mid and sId are each wrapped in a one-element array, so subscribers handle
        // one read receipt and a batch the same way.
        EventBus.getDefault().post(new MessageMineReadEvent(new String[]{mid},new String[]{sId}));
    }

    @Override
    public void postMessageMineReadEvent(String[] sId){
        // Passes an empty mid array together with the given sId array, so subscribers should not
        // expect the two arrays to have equal lengths.
        EventBus.getDefault().post(new MessageMineReadEvent(new String[0],sId));
    }

    @Override
    public void postApplyTeamEvent(ResultType resultType, String teamId, String errCode, String errMsg) {
        EventBus.getDefault().post(new ApplyTeamEvent(resultType, teamId, errCode, errMsg));
    }

    @Override
    public void postTeamLoadedFailedEvent() {
        // Unlike the success event, this one is not sticky, so it reaches only subscribers
        // registered at that time.
        postEvent(new TeamLoadedFailedEvent());
    }

    @Override
    public void postRejectTeamApplyEvent(ResultType resultType, String teamId, String from, String applyId, String errCode, String errMsg) {
        EventBus.getDefault().post(new RejectTeamApplyEvent(resultType, teamId, from, applyId, errCode, errMsg));
    }

    @Override
    public void postPassTeamApplyEvent(ResultType resultType, String from, String operator, String teamId, String teamName, String errCode, String errMsg){
        PassTeamApplyEvent passTeamApplyEvent = new PassTeamApplyEvent(resultType, from, operator, teamId, teamName, errCode, errMsg);
        EventBus.getDefault().post(passTeamApplyEvent);
    }

    @Override
    public void postRefreshOnlineStatusEvent(List<OnlineStatusUser> users) {
        EventBus.getDefault().post(new RefreshOnlineStatusEvent(users));
    }

    @Override
    public void postUpdateTeamTaskmngEvent(String teamId, String teamTaskmngId, String from, String errorMsg) {
        // The constructor takes teamId, from, teamTaskmngId and errorMsg in that order, which
        // differs from this method's parameter order.
        EventBus.getDefault().post(new UpdateTeamTaskmngEvent(teamId, from, teamTaskmngId, errorMsg));
    }

    @Override
    public void postCacheInfoEvent(CacheInfoEvent event) {
        postEvent(event);
    }

    @Override
    public void postCheckFileExistEvent(boolean result) {
        // Only the boolean result is posted; the event carries nothing that identifies the file
        // checked.
        postEvent(new CheckFileExistEvent(result));
    }

    @Override
    public void postOffMessageReceivedEvent(List<IMMessage> offMsgs) {
        // The whole list of offline messages goes out in one event rather than one event per
        // message.
        OffMessageReceivedEvent event = new OffMessageReceivedEvent(offMsgs);
        postEvent(event);
    }
}
