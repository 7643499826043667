/*
 * Builds a fixed lookup table from subscriber class to the greenrobot EventBus handler methods
 * that class declares, so EventBus can read each class's handlers from a map instead of scanning
 * its methods by reflection. A static initializer creates one SimpleSubscriberInfo per subscriber
 * class and stores each through putIndex into the shared SUBSCRIBER_INDEX map. getSubscriberInfo
 * then answers EventBus's per-class queries from that map. Each entry names a method, its single
 * event parameter type and the thread it runs on, and may add a priority and a sticky flag.
 * EventBus consults this table only when an instance is passed to its builder's addIndex.
 */
package com.branoro.eventbus;

import com.drarezo.aop.checker.MucChecker;
import com.branoro.ConnectApplication;
import com.branoro.activity.AidActivity;
import com.branoro.activity.ChatActivity;
import com.branoro.activity.ChatFileActivity;
import com.branoro.activity.ChatSettingActivity;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.activity.GroupAndDiscussionActivity;
import com.branoro.activity.GroupAnnouncementActivity;
import com.branoro.activity.GroupCallActivity;
import com.branoro.activity.GroupJoinActivity;
import com.branoro.activity.GroupMemberActivity;
import com.branoro.activity.GroupNoticeActivity;
import com.branoro.activity.LoginActivity;
import com.branoro.activity.LoginSelectActivity;
import com.branoro.activity.MainActivity;
import com.branoro.activity.McBaseActivity;
import com.branoro.activity.ModuleDetailActivity;
import com.branoro.activity.ModuleWebActivity;
import com.branoro.activity.OpenTeamWorkActivity;
import com.branoro.activity.OrganizationDeptChooserActivity;
import com.branoro.activity.OutCcsModuleWebActivity;
import com.branoro.activity.PhotoViewerActivity;
import com.branoro.activity.PrivateGroupActivity;
import com.branoro.activity.SearchActivity;
import com.branoro.activity.SettingAboutActivity;
import com.branoro.activity.SettingLockActivity;
import com.branoro.activity.VCardActivity;
import com.branoro.adapter.OrganizationGroupsAdapter;
import com.branoro.bean.CallBean;
import com.branoro.bean.GroupBean;
import com.branoro.bean.LinkBean;
import com.branoro.commonui.event.GNetTangEvent;
import com.branoro.commonui.event.MeetingAddEvent;
import com.branoro.commonui.event.SessionUpdateReadEvent;
import com.branoro.commonui.widget.MideaLinkMovementMethod;
import com.branoro.event.AudioAutoPlayEvent;
import com.branoro.event.ChatClearTopEvent;
import com.branoro.event.ConferenceStatusRefreshEvent;
import com.branoro.event.ConstantsCreateGroupEvent;
import com.branoro.event.CordovaResumeEvent;
import com.branoro.event.FoundCountEvent;
import com.branoro.event.MessageCreateGroupEvent;
import com.branoro.event.MucServerListOkEvent;
import com.branoro.event.RefreshAppBadgeEvent;
import com.branoro.event.RefreshFoundCountEvent;
import com.branoro.event.RefreshMultiForwardEvent;
import com.branoro.events.AccessChangeEvent;
import com.branoro.events.AidSessionRemoveEvent;
import com.branoro.events.AidlKickedEvent;
import com.branoro.events.AtUserEvent;
import com.branoro.events.BottomBarEvent;
import com.branoro.events.ChatAtEvent;
import com.branoro.events.ChatItemViewEvent;
import com.branoro.events.ClearSessionEvent;
import com.branoro.events.ConnectEvent;
import com.branoro.events.ConnectionChangeEvent;
import com.branoro.events.ContactChangeEvent;
import com.branoro.events.FinishEvent;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.LoginEventMc;
import com.branoro.events.McLoginEvent;
import com.branoro.events.MessageScrollEvent;
import com.branoro.events.MessageSetReadEvent;
import com.branoro.events.MideaCallMessageEvent;
import com.branoro.events.MsgUpdateRemindEvent;
import com.branoro.events.MuteEvent;
import com.branoro.events.NewMsgCountEvent;
import com.branoro.events.OpenWebviewEvent;
import com.branoro.events.RecModeChangeEvent;
import com.branoro.events.RecallEvent;
import com.branoro.events.RefreshExtInfoEvent;
import com.branoro.events.RefreshHeadInfoEvent;
import com.branoro.events.RefreshHomeUnreadEvent;
import com.branoro.events.RefreshLanguageEventMc;
import com.branoro.events.RefreshModuleTaskCountEvent;
import com.branoro.events.RefreshThemeEventMc;
import com.branoro.events.RefreshWebEvent;
import com.branoro.events.ReplyCreateEvent;
import com.branoro.events.SelectGroupCallEvent;
import com.branoro.events.SessionChangeEvent;
import com.branoro.events.SessionClearEvent;
import com.branoro.events.ShowLoadingDialogEvent;
import com.branoro.events.SyncOrganizationEvent;
import com.branoro.events.TimeZoneChangeEvent;
import com.branoro.events.TitleBarEvent;
import com.branoro.events.ToChatSettingEvent;
import com.branoro.events.UpdateTabUnreadEvent;
import com.branoro.events.VcardContactEvent;
import com.branoro.events.VideoConferenceReceiveEvent;
import com.branoro.events.WalletEvent;
import com.branoro.fragment.AppFragment;
import com.branoro.fragment.AppStoreFragment;
import com.branoro.fragment.CallRecordFragment;
import com.branoro.fragment.ChatFragment;
import com.branoro.fragment.ChatRecordFileFragment;
import com.branoro.fragment.ChatRecordImageFragment;
import com.branoro.fragment.ContactCreateFragment;
import com.branoro.fragment.ContactGroupFragment;
import com.branoro.fragment.FoundFragment;
import com.branoro.fragment.FoundWebFragment;
import com.branoro.fragment.GroupFragment;
import com.branoro.fragment.GroupMemberListChooserFragment;
import com.branoro.fragment.HomeFragment;
import com.branoro.fragment.McBaseAccessFragment;
import com.branoro.fragment.MeFragment;
import com.branoro.fragment.MeFragment2;
import com.branoro.fragment.MessageFragment;
import com.branoro.fragment.NewOrganizationFragment;
import com.branoro.fragment.SessionFragment;
import com.branoro.fragment.SessionMessageFragment;
import com.branoro.fragment.SessionTeamFragment;
import com.branoro.im.sdk.events.AVChatGroupNoticeEvent;
import com.branoro.im.sdk.events.AddTeamManagerEvent;
import com.branoro.im.sdk.events.ApplyTeamEvent;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FilePauseEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransFileInfoEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.events.GetTeamBulletinEvent;
import com.branoro.im.sdk.events.GetTeamInfoEvent;
import com.branoro.im.sdk.events.GetTeamMembersEvent;
import com.branoro.im.sdk.events.GroupBulletAddEvent;
import com.branoro.im.sdk.events.GroupCreatorChangedEvent;
import com.branoro.im.sdk.events.GroupDismissEvent;
import com.branoro.im.sdk.events.MessageHasReadEvent;
import com.branoro.im.sdk.events.MessageMineReadEvent;
import com.branoro.im.sdk.events.MessageReadStatusChangeEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.events.MessageReceivedEvent;
import com.branoro.im.sdk.events.MessageSentErrorEvent;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.events.PassTeamApplyEvent;
import com.branoro.im.sdk.events.PrivateGroupEvent;
import com.branoro.im.sdk.events.RemoveTeamManagerEvent;
import com.branoro.im.sdk.events.TeamApplyEvent;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.events.TeamInfoChangeEvent;
import com.branoro.im.sdk.events.TeamJoinEvent;
import com.branoro.im.sdk.events.TeamLoadedEvent;
import com.branoro.im.sdk.events.TeamLoadedFailedEvent;
import com.branoro.im.sdk.events.TeamMemberAddEvent;
import com.branoro.im.sdk.events.TeamQuitEvent;
import com.branoro.im.sdk.events.UpdateTeamTaskmngEvent;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdateAppEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.push.events.HuaweiConnectionFailedEvent;
import com.branoro.receiver.ConnectionChangeReceiver;
import com.branoro.service.ConnectService;
import com.branoro.serviceno.event.ServiceMessageChangeEvent;
import com.branoro.serviceno.rest.ServiceSearchResult;
import com.branoro.type.AppSortMode;
import com.branoro.web.WebServiceConnectEvent;
import com.branoro.widget.MideaGlideImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements the library's SubscriberInfoIndex contract. EventBus asks it about the class of each
 * object passed to register and about that class's superclasses, and uses every non-null answer in
 * place of a reflective scan. When a subscriber registers, SimpleSubscriberInfo turns each entry
 * into a method by calling getDeclaredMethod(name, eventType) on the subscriber class. Renaming a
 * handler, changing its parameter type or moving it to another class without updating the matching
 * entry here makes registration throw instead of silently dropping the handler.
 */
public class ConnectEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keys are exact Class objects, so a subclass, an anonymous class or a nested class gets no
     * entry from its outer or parent class. The map is filled only during class initialization and
     * is only read after that.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is enough because every write happens here in the static initializer,
        // before any call to getSubscriberInfo can run.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each handler here is an overload named onEvent, told apart only by its parameter type,
        // which is why the event class in each entry must match the declared parameter exactly.
        // All ten run in MAIN mode with priority 0 and are not sticky. An event posted from a
        // worker thread is queued to the Android main thread. One posted on the main thread runs
        // inline before post returns. MdEvent.RefreshAppUpdateProgressEvent is a nested type and
        // counts as its own event class, apart from MdEvent.
        putIndex(new SimpleSubscriberInfo(OutCcsModuleWebActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", OpenWebviewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdatingMapLocationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshWebEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdateAppEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshAppUpdateProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DownloadInterruption.class, ThreadMode.MAIN),
        }));

        // RefreshFoundCountEvent is also handled by HomeFragment further down. Both use MAIN and
        // priority 0, so a single post reaches whichever of the two are registered, in the order
        // they registered.
        putIndex(new SimpleSubscriberInfo(FoundFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshFoundCountEvent.class, ThreadMode.MAIN),
        }));

        // The four handlers have different method names, one per stage of a file transfer: file
        // info, progress, done and error. The nested listener needs its own entry because lookup
        // is by exact class. Registering the enclosing PhotoViewerActivity does not register these
        // methods; only an instance of the listener passed to register does.
        putIndex(new SimpleSubscriberInfo(PhotoViewerActivity.ImageLoaderListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventPre", com.branoro.im.sdk.events.FileTransFileInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventLoading", com.branoro.im.sdk.events.FileTransProcessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventDone", com.branoro.im.sdk.events.FileTransDoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventError", com.branoro.im.sdk.events.FileErrorEvent.class, ThreadMode.MAIN),
        }));

        // One MAIN handler for AccessChangeEvent. It has no priority or sticky flag, so it only
        // sees posts made while an instance is registered.
        putIndex(new SimpleSubscriberInfo(McBaseAccessFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AccessChangeEvent.class, ThreadMode.MAIN),
        }));

        // GetTeamMembersEvent is also handled by OpenTeamWorkActivity,
        // GroupMemberListChooserFragment, ChatSettingActivity and GroupAnnouncementActivity. Every
        // one of them that is registered receives each post, all on the main thread at priority 0.
        putIndex(new SimpleSubscriberInfo(GroupCallActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetTeamMembersEvent.class, ThreadMode.MAIN),
        }));

        // ContactChangeEvent.SignatureEvent is a nested event type and is matched on its own
        // class. MeFragment2 below declares only two of these four handlers, RefreshExtInfoEvent
        // and WalletEvent, so the other two reach MeFragment alone.
        putIndex(new SimpleSubscriberInfo(MeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshExtInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.SignatureEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshHeadInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", WalletEvent.class, ThreadMode.MAIN),
        }));

        // Same four-stage shape as the photo viewer's listener above, with the same method names
        // and event types. Each posted file-transfer event therefore reaches both kinds of
        // listener when instances of both are registered.
        putIndex(new SimpleSubscriberInfo(MideaGlideImageView.ImageLoaderListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventPre", com.branoro.im.sdk.events.FileTransFileInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventLoading", com.branoro.im.sdk.events.FileTransProcessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventDone", com.branoro.im.sdk.events.FileTransDoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventError", com.branoro.im.sdk.events.FileErrorEvent.class, ThreadMode.MAIN),
        }));

        // SearchActivity.FinishActivityEvent is declared inside SearchActivity. An event type may
        // be nested in any class, and the subscriber only needs that class to be reachable.
        putIndex(new SimpleSubscriberInfo(ContactChooserActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SearchActivity.FinishActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageSentEvent.class, ThreadMode.MAIN),
        }));

        // AuthEvent at priority 6 and sticky. Priority sets dispatch order among AuthEvent
        // subscribers. Worked order for one post when all are registered: LoginActivity and
        // LoginSelectActivity (6) first, in registration order, then SessionMessageFragment (4),
        // ConnectApplication (3) and HomeFragment (0). Because this entry is sticky, on register
        // it is also handed the last AuthEvent sent with postSticky, if there is one.
        putIndex(new SimpleSubscriberInfo(LoginSelectActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AuthEvent.class, ThreadMode.MAIN, 6, true),
        }));

        // MessageCreateGroupEvent has this fragment as its only subscriber in this table.
        putIndex(new SimpleSubscriberInfo(MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageCreateGroupEvent.class, ThreadMode.MAIN),
        }));

        // Sticky at priority 0. When an AfterViews instance registers, the most recent
        // WebServiceConnectEvent sent through postSticky is delivered at once on the main thread,
        // so the handler still sees a connect that happened before registration. The
        // OutCcsModuleWebActivity.AfterViews entry below is identical.
        putIndex(new SimpleSubscriberInfo(ModuleWebActivity.AfterViews.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", WebServiceConnectEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // ContactChangeEvent.ChangeEvent also reaches VCardActivity. Both handle it on the main
        // thread at priority 0, in the order the two registered.
        putIndex(new SimpleSubscriberInfo(NewOrganizationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.ChangeEvent.class, ThreadMode.MAIN),
        }));

        // Because EventBus also looks up each superclass of a registering object here, a class
        // that extends McBaseActivity picks up this ShowLoadingDialogEvent handler in addition to
        // its own entry.
        putIndex(new SimpleSubscriberInfo(McBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ShowLoadingDialogEvent.class, ThreadMode.MAIN),
        }));

        // The four module-download events here also appear in OutCcsModuleWebActivity,
        // AppStoreFragment, AppFragment, FoundWebFragment and ModuleWebActivity. Each
        // RefreshModuleProgressEvent post therefore fans out to every one of these that is
        // registered, all queued to the main thread.
        putIndex(new SimpleSubscriberInfo(ModuleDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DownloadInterruption.class, ThreadMode.MAIN),
        }));

        // Mixes thread modes. VideoConferenceReceiveEvent and MeetingAddEvent run on the main
        // thread. LoginEvent, MucServerListOkEvent and AuthEvent run in BACKGROUND: posted from
        // the main thread they are queued onto EventBus's single background thread and run one
        // after another, and posted from any other thread they run inline on that thread. Either
        // way these three handlers run off the main thread. MucServerListOkEvent and AuthEvent are
        // sticky, so on register this subscriber also receives their last sticky copies.
        putIndex(new SimpleSubscriberInfo(ConnectApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", VideoConferenceReceiveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MeetingAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MucServerListOkEvent.class, ThreadMode.BACKGROUND, 0, true),
            new SubscriberMethodInfo("onEvent", AuthEvent.class, ThreadMode.BACKGROUND, 3, true),
        }));

        // Matches the ModuleWebActivity.AfterViews entry: a sticky, main-thread
        // WebServiceConnectEvent handler at priority 0.
        putIndex(new SimpleSubscriberInfo(OutCcsModuleWebActivity.AfterViews.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", WebServiceConnectEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // Three team-related results, all handled on the main thread. TeamJoinEvent is shared with
        // GroupFragment.
        putIndex(new SimpleSubscriberInfo(GroupJoinActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetTeamInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamJoinEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ApplyTeamEvent.class, ThreadMode.MAIN),
        }));

        // UpdateTeamTaskmngEvent has only this subscriber here. GetTeamMembersEvent is shared with
        // four other classes.
        putIndex(new SimpleSubscriberInfo(OpenTeamWorkActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetTeamMembersEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdateTeamTaskmngEvent.class, ThreadMode.MAIN),
        }));

        // MessageRecallEvent is handled in BACKGROUND, so this handler runs off the main thread.
        // This entry covers only the activity itself, not its nested ImageLoaderListener.
        putIndex(new SimpleSubscriberInfo(PhotoViewerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageRecallEvent.class, ThreadMode.BACKGROUND),
        }));

        // The nested Observer type is the registered class. ConnectionChangeEvent is delivered to
        // it on the main thread.
        putIndex(new SimpleSubscriberInfo(ConnectionChangeReceiver.Observer.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ConnectionChangeEvent.class, ThreadMode.MAIN),
        }));

        // The method is named onEventMainThread, but the name is only used for lookup. The
        // main-thread delivery comes from ThreadMode.MAIN in this entry, not from the name.
        putIndex(new SimpleSubscriberInfo(OrganizationGroupsAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", ConnectEvent.GroupDeleteEvent.class, ThreadMode.MAIN),
        }));

        // TeamCreatedEvent is also handled by OrganizationDeptChooserActivity, GroupFragment,
        // SessionMessageFragment and ChatSettingActivity, all on the main thread at priority 0.
        putIndex(new SimpleSubscriberInfo(GroupAndDiscussionActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TeamCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ConstantsCreateGroupEvent.class, ThreadMode.MAIN),
        }));

        // Six team-change events, all on the main thread. ChatSettingActivity handles
        // GroupCreatorChangedEvent in BACKGROUND instead, so one post of that event runs on
        // different threads for these two subscribers.
        putIndex(new SimpleSubscriberInfo(GroupMemberActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AddTeamManagerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RemoveTeamManagerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamQuitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupCreatorChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamMemberAddEvent.class, ThreadMode.MAIN),
        }));

        // MdEvent.RefreshAppUpdateProgressEvent also reaches OutCcsModuleWebActivity and
        // MainActivity on the main thread.
        putIndex(new SimpleSubscriberInfo(SettingAboutActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshAppUpdateProgressEvent.class, ThreadMode.MAIN),
        }));

        // MdEvent.ModuleDeleteEvent and MdEvent.RefreshModuleEvent are nested types, each matched
        // separately. AppFragment declares the same five handlers among its eight.
        putIndex(new SimpleSubscriberInfo(AppStoreFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DownloadInterruption.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.ModuleDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
        }));

        // FileTransProcessEvent and FileTransDoneEvent here are the same classes the listener
        // entries name with their full package. The shorter form is only an import.
        putIndex(new SimpleSubscriberInfo(ChatRecordFileFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FileTransProcessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FileTransDoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FilePauseEvent.class, ThreadMode.MAIN),
        }));

        // ServiceSearchResult is a REST result class used directly as an event type, since
        // EventBus accepts any object as an event. The GroupDismissEvent and TeamQuitEvent
        // handlers also exist in GroupMemberActivity, ChatSettingActivity, GroupFragment and
        // ChatActivity.
        putIndex(new SimpleSubscriberInfo(SearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ServiceSearchResult.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HideSyncLoadingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamQuitEvent.class, ThreadMode.MAIN),
        }));

        // One main-thread GetTeamMembersEvent handler.
        putIndex(new SimpleSubscriberInfo(GroupMemberListChooserFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetTeamMembersEvent.class, ThreadMode.MAIN),
        }));

        // ConnectService is registered like any other subscriber. Its two handlers run on the main
        // thread, so anything slow inside them delays UI work queued behind them.
        putIndex(new SimpleSubscriberInfo(ConnectService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SyncOrganizationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HideSyncLoadingEvent.class, ThreadMode.MAIN),
        }));

        // AuthEvent is sticky at priority 6, tied with LoginSelectActivity. LoginEvent is neither
        // sticky nor prioritized here, so only logins posted after registration reach this
        // activity, while ConnectApplication receives the same event in BACKGROUND.
        putIndex(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AuthEvent.class, ThreadMode.MAIN, 6, true),
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        // A smaller variant of the MeFragment entry: RefreshExtInfoEvent and WalletEvent only.
        putIndex(new SimpleSubscriberInfo(MeFragment2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshExtInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", WalletEvent.class, ThreadMode.MAIN),
        }));

        // TeamLoadedEvent is sticky here but not in GroupFragment. Stickiness is set per handler,
        // so this fragment also receives the last sticky TeamLoadedEvent when it registers, while
        // GroupFragment sees only later posts.
        putIndex(new SimpleSubscriberInfo(SessionTeamFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TeamLoadedEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEvent", com.branoro.im.sdk.events.TeamInfoChangeEvent.class, ThreadMode.MAIN),
        }));

        // Eight handlers, all on the main thread. AppSortMode, a type from the type package,
        // serves as an event class. McLoginEvent is not sticky here, unlike in MainActivity,
        // SessionFragment, FoundWebFragment and ContactGroupFragment.
        putIndex(new SimpleSubscriberInfo(AppFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleTaskCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DownloadInterruption.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.ModuleDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AppSortMode.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", McLoginEvent.class, ThreadMode.MAIN),
        }));

        // TitleBarEvent, CordovaResumeEvent and McLoginEvent are sticky. Each is replayed from its
        // last postSticky value when the fragment registers, then delivered normally after that.
        putIndex(new SimpleSubscriberInfo(FoundWebFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TitleBarEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEvent", CordovaResumeEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEvent", McLoginEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // PrivateGroupEvent is sticky and handled on the main thread. It is the only subscriber
        // for that type in this table.
        putIndex(new SimpleSubscriberInfo(PrivateGroupActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PrivateGroupEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // AidlKickedEvent appears only here. The other five handlers overlap with
        // OutCcsModuleWebActivity's entry.
        putIndex(new SimpleSubscriberInfo(ModuleWebActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdatingMapLocationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshWebEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AidlKickedEvent.class, ThreadMode.MAIN),
        }));

        // The three click events are nested types of the link movement method class, one each for
        // web, email and phone links. Each needs its own overload because dispatch matches on the
        // exact event class.
        putIndex(new SimpleSubscriberInfo(LinkBean.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MideaLinkMovementMethod.OnWebLinkClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MideaLinkMovementMethod.OnEmailClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MideaLinkMovementMethod.OnPhoneClickEvent.class, ThreadMode.MAIN),
        }));

        // SelectGroupCallEvent names no thread mode, so it gets the library defaults: POSTING,
        // priority 0, not sticky. It runs synchronously on whatever thread calls post. The call
        // message event runs in BACKGROUND. The nested chat events run on the main thread.
        putIndex(new SimpleSubscriberInfo(CallBean.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GNetTangEvent.SingleChatEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GNetTangEvent.GroupChatEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GNetTangEvent.GroupMemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GNetTangEvent.SingleChangeGroupEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MideaCallMessageEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", SelectGroupCallEvent.class),
        }));

        // Twelve handlers, all MAIN except GroupCreatorChangedEvent, which runs in BACKGROUND.
        // That handler therefore cannot be assumed to run on the same thread as the others in this
        // entry.
        putIndex(new SimpleSubscriberInfo(ChatSettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetTeamMembersEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamMemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AddTeamManagerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RemoveTeamManagerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GetTeamInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamInfoChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamQuitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupCreatorChangedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", TeamCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RecModeChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupBulletAddEvent.class, ThreadMode.MAIN),
        }));

        // AidSessionRemoveEvent reaches this activity on the main thread and SessionFragment in
        // BACKGROUND.
        putIndex(new SimpleSubscriberInfo(AidActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AidSessionRemoveEvent.class, ThreadMode.MAIN),
        }));

        // RefreshHomeUnreadEvent also reaches HomeFragment and ChatActivity, all on the main
        // thread.
        putIndex(new SimpleSubscriberInfo(GroupNoticeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PassTeamApplyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamApplyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshHomeUnreadEvent.class, ThreadMode.MAIN),
        }));

        // POSTING plus sticky. On register, the last sticky MucServerListOkEvent is delivered
        // right away on the thread that calls register. Later posts run on the posting thread,
        // before post returns.
        putIndex(new SimpleSubscriberInfo(MucChecker.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MucServerListOkEvent.class, ThreadMode.POSTING, 0, true),
        }));

        // One main-thread TeamCreatedEvent handler.
        putIndex(new SimpleSubscriberInfo(OrganizationDeptChooserActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TeamCreatedEvent.class, ThreadMode.MAIN),
        }));

        // Seven team-list events on the main thread. TeamLoadedFailedEvent appears only here.
        // TeamLoadedEvent is not sticky here, unlike in SessionTeamFragment.
        putIndex(new SimpleSubscriberInfo(GroupFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TeamLoadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamQuitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamLoadedFailedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamInfoChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamJoinEvent.class, ThreadMode.MAIN),
        }));

        // AuthEvent at priority 4 places this fragment after the priority-6 login screens and
        // before ConnectApplication (3) and HomeFragment (0) when EventBus dispatches one
        // AuthEvent.
        putIndex(new SimpleSubscriberInfo(SessionMessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TeamCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AuthEvent.class, ThreadMode.MAIN, 4, true),
        }));

        // MdEvent.GestureTrainEvent is sticky at priority 6. It is the only subscriber for that
        // type here, so the priority has no other handler to order against within this table.
        putIndex(new SimpleSubscriberInfo(SettingLockActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.GestureTrainEvent.class, ThreadMode.MAIN, 6, true),
        }));

        // MessageReceivedEvent runs on the main thread here but in BACKGROUND in ChatFragment.
        // Each handler's own mode decides where it runs.
        putIndex(new SimpleSubscriberInfo(CallRecordFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageReceivedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageSentEvent.class, ThreadMode.MAIN),
        }));

        // Handles only completed transfers. Progress and pause events for this record view are not
        // subscribed here.
        putIndex(new SimpleSubscriberInfo(ChatRecordImageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FileTransDoneEvent.class, ThreadMode.MAIN),
        }));

        // AuthEvent here is BACKGROUND, sticky, priority 0, the lowest for that type, so this
        // handler is dispatched last among AuthEvent subscribers. Priority orders dispatch, but
        // handlers queued on different threads can still finish in any order. UpdateTabUnreadEvent
        // also runs off the main thread.
        putIndex(new SimpleSubscriberInfo(HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshHomeUnreadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshAppBadgeEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEvent", AuthEvent.class, ThreadMode.BACKGROUND, 0, true),
            new SubscriberMethodInfo("onEvent", FoundCountEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEvent", RefreshFoundCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", BottomBarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdateTabUnreadEvent.class, ThreadMode.BACKGROUND),
        }));

        // Eleven handlers. Seven run in BACKGROUND, so work triggered by read-state,
        // session-change and service-message events happens off the main thread.
        // SessionClearEvent, MuteEvent, TimeZoneChangeEvent and the sticky McLoginEvent run on the
        // main thread.
        putIndex(new SimpleSubscriberInfo(SessionFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SessionUpdateReadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MessageMineReadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MessageSetReadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", SessionChangeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", SessionClearEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MuteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TimeZoneChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RecModeChangeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", AidSessionRemoveEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", ServiceMessageChangeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", McLoginEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // RefreshMultiForwardEvent has only this subscriber in this table.
        putIndex(new SimpleSubscriberInfo(ContactCreateFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshMultiForwardEvent.class, ThreadMode.MAIN),
        }));

        // Thirteen handlers. MessageReceivedEvent, MessageMineReadEvent and MessageScrollEvent run
        // in BACKGROUND, so these three handlers run off the main thread. MessageSentEvent and
        // MessageSentErrorEvent run on the main thread, which splits incoming and outgoing message
        // handling across threads.
        putIndex(new SimpleSubscriberInfo(ChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ConferenceStatusRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AVChatGroupNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ClearSessionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageSentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageReceivedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MessageReadStatusChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageMineReadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MessageScrollEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", TimeZoneChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AudioAutoPlayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChatItemViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageSentErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.MessageClearEvent.class, ThreadMode.MAIN),
        }));

        // Seventeen handlers. MsgUpdateRemindEvent has no thread mode, so it defaults to POSTING
        // and runs on the posting thread. MessageHasReadEvent and ReplyCreateEvent run in
        // BACKGROUND. The rest run on the main thread.
        putIndex(new SimpleSubscriberInfo(ChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ChatAtEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ToChatSettingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamQuitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamInfoChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AtUserEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageReadStatusChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageHasReadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", RecallEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MsgUpdateRemindEvent.class),
            new SubscriberMethodInfo("onEvent", MdEvent.MessageClearEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ReplyCreateEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", NewMsgCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChatItemViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChatClearTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MeetingAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshHomeUnreadEvent.class, ThreadMode.MAIN),
        }));

        // McLoginEvent is sticky at priority 6, tied with ContactGroupFragment. Dispatch order for
        // one McLoginEvent: those two first, then SessionFragment, FoundWebFragment and
        // AppFragment at 0, in registration order within each priority. The push
        // connection-failure event is sticky at priority 0.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshThemeEventMc.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshLanguageEventMc.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LoginEventMc.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", McLoginEvent.class, ThreadMode.MAIN, 6, true),
            new SubscriberMethodInfo("onEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshAppUpdateProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DownloadInterruption.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshLanguageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdateAppEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HideSyncLoadingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HuaweiConnectionFailedEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // GroupBulletAddEvent is shared with ChatSettingActivity. GetTeamBulletinEvent appears
        // only here.
        putIndex(new SimpleSubscriberInfo(GroupAnnouncementActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetTeamBulletinEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GetTeamMembersEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupBulletAddEvent.class, ThreadMode.MAIN),
        }));

        // FileTransDoneEvent at priority 3 in BACKGROUND. It is the only non-zero priority for
        // that type, so it is dispatched before the priority-0 handlers in ChatRecordFileFragment,
        // ChatRecordImageFragment and ChatFileActivity. Because those run on the main thread, they
        // may still finish before it.
        putIndex(new SimpleSubscriberInfo(GroupBean.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FileTransDoneEvent.class, ThreadMode.BACKGROUND, 3, false),
            new SubscriberMethodInfo("onEvent", MessageSentEvent.class, ThreadMode.BACKGROUND),
        }));

        // FilePauseEvent is handled in BACKGROUND, while progress, error and done arrive on the
        // main thread. A pause and a later progress event can therefore be processed on different
        // threads.
        putIndex(new SimpleSubscriberInfo(ChatFileActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FilePauseEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", FileTransProcessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FileErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FileTransDoneEvent.class, ThreadMode.MAIN),
        }));

        // ContactChangeEvent nested types are matched one by one. Adding a new nested contact
        // event needs its own entry even if it shares a parent class with these.
        putIndex(new SimpleSubscriberInfo(ContactGroupFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.AddContactEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.RemoveContactEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HideSyncLoadingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.ChangeUIEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.EditRemarksEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", McLoginEvent.class, ThreadMode.MAIN, 6, true),
        }));

        // VcardContactEvent appears only here. The other two contact-change handlers are shared
        // with NewOrganizationFragment and ContactGroupFragment.
        putIndex(new SimpleSubscriberInfo(VCardActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.ChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.EditRemarksEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", VcardContactEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Stores one entry under the class it describes. HashMap.put replaces any earlier value, so a
     * second putIndex for the same class discards the first entry's methods instead of merging
     * them.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by EventBus once per class in a registering object's hierarchy. It matches only exact
     * classes and returns null for any class without an entry.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the map lookup result. On null, EventBus falls back to a reflective
        // scan of that one class.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
