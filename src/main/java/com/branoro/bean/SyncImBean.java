/*
 * Wraps group-chat requests to the IM SDK so the caller gets the reply as a one-shot callback.
 * Each helper builds a listener that registers itself on the default EventBus in its constructor,
 * then sends the request and returns the listener as a Cancelable. The first event of the listened
 * type delivered to it goes to the callback, after which the listener unregisters; cancel
 * unregisters without a call. Nothing ties an event to the request that caused it, so any event of
 * that type delivered while registered is taken as the reply.
 */
package com.branoro.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.GetTeamMembersEvent;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.events.TeamMemberAddEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SyncImBean {

  /**
   * 创建群聊
   */
  public static Cancelable createGroup(List<UserIdentifierInfo> nameInfos, String teamHead,
      String teamNamingWay, String teamName, Callback<TeamInfo> callback) {
    // listening before the request is sent, so that a quick reply is not missed
    CreateGroup listener = new CreateGroup(callback);
    MIMClient.getManager(GroupChatManager.class).createGroup(nameInfos, teamHead, teamNamingWay, teamName);
    return listener;
  }

  /**
   * 添加群成员
   */
  public static Cancelable addGroup(String mSid, String myUid, List<UserIdentifierInfo> userInfoList, Callback<TeamMemberAddEvent> callback) {
    // Same order as createGroup: the listener is registered before the request goes out; the last
    // argument is passed as "".
    AddGroup listener = new AddGroup(callback);
    MIMClient.getManager(GroupChatManager.class).addTeamMembers(mSid, myUid, userInfoList, "");
    return listener;
  }

  /**
   * 获取群成员
   */
  public static Cancelable getTeamMember(String teamId, String from, String timeStamp, Callback<GetTeamMembersEvent> callback) {
    GetMembers listener = new GetMembers(callback);
    MIMClient.getManager(GroupChatManager.class).getTeamMembers(teamId,from,timeStamp);
    return listener;
  }


  public static class GetMembers implements Cancelable{
    private Callback<GetTeamMembersEvent> callback;
    /**
     * Public and accepts a null callback, which is why onEvent checks callback before calling it.
     */
    public GetMembers(@Nullable Callback<GetTeamMembersEvent> callback) {
      this.callback = callback;
      EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(GetTeamMembersEvent event) {
      // With a null callback the event is simply dropped, and the listener still unregisters
      // below.
      if (EventBus.getDefault().isRegistered(this) && callback != null) {
        callback.call(event);
      }
      // Unregistering after each delivery keeps later events of this type from reaching the
      // listener.
      EventBus.getDefault().unregister(this);
    }

    @Override
    public void cancel() {
      EventBus.getDefault().unregister(this);
    }
  }

  public static class AddGroup implements Cancelable {
    private Callback<TeamMemberAddEvent> callback;
    /**
     * Only code inside SyncImBean can construct this; the callback must be non-null, as onEvent
     * calls it without a check.
     */
    private AddGroup(@NonNull Callback<TeamMemberAddEvent> callback) {
      this.callback = callback;
      EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(TeamMemberAddEvent event) {
      if (EventBus.getDefault().isRegistered(this)) {
        callback.call(event);
      }
      EventBus.getDefault().unregister(this);
    }

    @Override
    public void cancel() {
      EventBus.getDefault().unregister(this);
    }
  }

  public static class CreateGroup implements Cancelable {
    private Callback<TeamInfo> callback;
    private CreateGroup(@NonNull Callback<TeamInfo> callback) {
      this.callback = callback;
      EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(TeamCreatedEvent event) {
      if (EventBus.getDefault().isRegistered(this)) {
        // Hands the callback the event's TeamInfo payload rather than the event itself.
        callback.call(event.getData());
      }
      EventBus.getDefault().unregister(this);
    }

    @Override public void cancel() {
      EventBus.getDefault().unregister(this);
    }
  }

  public interface Cancelable {
    void cancel();
  }

  public interface Callback<T> {
    void call(T event);
  }

}
