/*
 * Shows the user's contacts grouped under sticky, collapsible headers in a pull-to-refresh list,
 * below a header of shortcuts: address book, groups, search, organization, service accounts and a
 * chat with one's own PC. A reload goes through refreshContactList, which can delay it and route
 * it through the pull-to-refresh view. It then reaches getDefaultContactsGroupById, which flattens
 * the server's groups into rows and passes them to refreshView to update the adapter, the empty
 * footer and the watermark. The refreshContactList flag and isFist together hold back the first
 * load until the tab is visible and has a view, and let a reload requested while paused run in
 * onResume. Subscribed EventBus handlers for contact additions, removals, remark edits and sync
 * completion each trigger a reload.
 */
package com.branoro.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableStickyListHeadersListView;
import com.drarezo.aop.CustomAspect;
import com.drarezo.aop.IShowTipsAop;
import com.drarezo.decorate.WaterMarkHelperKt;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.ConnectApplication;
import com.branoro.R;
import com.branoro.activity.ChatActivity;
import com.branoro.activity.ContactBookActivity;
import com.branoro.activity.GroupAndDiscussionActivity;
import com.branoro.activity.OrganizationActivity;
import com.branoro.activity.SearchActivity;
import com.branoro.adapter.ContactGroupAdapter;
import com.branoro.bean.ContactBean;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.core.impl.Organization;
import com.branoro.events.ContactChangeEvent;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.McLoginEvent;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactGroupInfo;
import com.branoro.model.ContactUserMap;
import com.branoro.rest.result.OrgObserver;
import com.branoro.serviceno.ServiceGroupActivity;
import com.branoro.widget.watermark.WaterMarkDrawable;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 联系人分组列表
 */
public class ContactGroupFragment extends McBaseAccessFragment implements IShowTipsAop {
    // Join points handed to CustomAspect
    private static JoinPoint.StaticPart createViewPart;
    private static JoinPoint.StaticPart refreshAccessPart;

    /**
     * Assigned by ContactGroupFragment_ViewBinding from the inflated layout; the inner list view
     * is taken from it in onCreateView.
     */
    @BindView(R.id.pullToRefreshListView)
    public PullToRefreshExpandableStickyListHeadersListView pullToRefreshListView;
    private ContactBean contactBean;
    public ExpandableStickyListHeadersListView expandableListView;
    public View header;
    private ContactGroupAdapter adapter;
    public TextView organization_tv;
    private View organization_update;
    private View service_update;
    private View group_layout;
    /**
     * True while a reload is still owed. refreshContactList clears it, and HideSyncLoadingEvent
     * sets it while the fragment is not resumed so that onResume catches up. While it is false,
     * setUserVisibleHint does nothing.
     */
    private boolean refreshContactList = true;
    /**
     * Stays true until setUserVisibleHint performs the first load. Until then onResume never
     * reloads, so the first load depends only on the tab becoming visible.
     */
    private boolean isFist = true;

    private String contact_group_common;
    private String mc_org_update_mobile_msg;
    private String mc_org_update_wifi_msg;
    private String my_pc;
    /**
     * Empty-state view, attached as the list footer only while the adapter holds no rows.
     */
    private View footer;
    @BindView(R.id.empty_layout)
    View empty_layout;

    @BindView(com.branoro.connect.R.id.mc_common_title)
    TextView mc_common_title;
    @BindView(com.branoro.connect.R.id.mc_common_title_left)
    TextView mc_common_title_left;

    static {
        initJoinPoints();
    }

    /**
     * Builds, once for the class, the static descriptors of onCreateView and refreshAccess. Those
     * two methods wrap the descriptors into JoinPoint objects and hand them to CustomAspect.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ContactGroupFragment.java", ContactGroupFragment.class);
        createViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.branoro.fragment.ContactGroupFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 125);
        refreshAccessPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "refreshAccess", "com.branoro.fragment.ContactGroupFragment", "", "", "",
                        "void"), 262);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactBean = ContactBean.getInstance(mContext);
        adapter = new ContactGroupAdapter(mContext);

        contact_group_common = getString(com.branoro.connect.R.string.contact_group_common);
        mc_org_update_mobile_msg = getString(R.string.mc_org_update_mobile_msg);
        mc_org_update_wifi_msg = getString(R.string.mc_org_update_wifi_msg);
        my_pc = getString(com.branoro.connect.R.string.my_pc);
    }

    /**
     * The body sits in try/finally, so CustomAspect.weaveToContactCreate receives the join point
     * even when inflation or binding throws; on success the built view is returned afterwards.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(createViewPart, this, this, new Object[]{inflater, container, savedInstanceState});
        View v;
        try {
            v = inflater.inflate(com.branoro.connect.R.layout.fragment_contact_group, container, false);
            ButterKnife.bind(this, v);


            mc_common_title.setText(com.branoro.connect.R.string.mc_home_contact);
            mc_common_title_left.setVisibility(View.GONE);
            // Header and footer are inflated without a parent because the list attaches them
            // itself through addHeaderView and addFooterView.
            header = inflater.inflate(com.branoro.connect.R.layout.view_contact_header, null);
            footer = inflater.inflate(com.branoro.connect.R.layout.view_contact_group_no_data, null);
            organization_update = header.findViewById(com.branoro.connect.R.id.organization_update);
            service_update = header.findViewById(com.branoro.connect.R.id.service_update);
            group_layout = header.findViewById(com.branoro.connect.R.id.group_layout);
            organization_tv = (TextView) header.findViewById(com.branoro.connect.R.id.organization_tv);
            header.findViewById(com.branoro.connect.R.id.address_book_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactBookActivity.start(getContext());
                }
            });
            header.findViewById(com.branoro.connect.R.id.group_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, GroupAndDiscussionActivity.class));
                }
            });
            header.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSearchActivity();
                }
            });
            header.findViewById(com.branoro.connect.R.id.organization_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, OrganizationActivity.class));
                }
            });
            header.findViewById(com.branoro.connect.R.id.service_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startServiceNo();
                }
            });

            View pc_layout = header.findViewById(com.branoro.connect.R.id.pc_layout);
            pc_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sid repeats the last uid on both sides of the bar, e.g. uid "42" gives
                    // "42|42", and the chat opens under the localized my_pc title.
                    String sid = ConnectApplication.getInstance().getLastUid() + "|" + ConnectApplication.getInstance().getLastUid();//typeId1|typeId2才能为你自己的sid
                    ChatActivity.intent(getActivity())
                            .sid(sid)
                            .name(my_pc)
                            .uid(ConnectApplication.getInstance().getLastUid())
                            .start();
                }
            });

            expandableListView = pullToRefreshListView.getRefreshableView();

            // The shortcut header is added before the adapter is set, so it scrolls as the list's
            // first row above all contact rows.
            expandableListView.addHeaderView(header);
            expandableListView.setAdapter(adapter);

            // Tapping a sticky group header toggles it. A collapsed header switches its arrow to
            // point down and expands, but only when the row at that position has a uid. An
            // expanded header collapses and its arrow points right.
            expandableListView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                    ImageView group_icon = (ImageView) header.findViewById(com.branoro.connect.R.id.group_icon);
                    ContactGroupInfo info = (ContactGroupInfo) adapter.getItem(itemPosition);
                    if (expandableListView.isHeaderCollapsed(headerId)) {
                        group_icon.setImageResource(com.branoro.connect.R.drawable.mc_ic_expand_bottom);
                        if (info != null && info.getUid() != null) {
                            expandableListView.expand(headerId);
                        }
                    } else {
                        expandableListView.collapse(headerId);
                        group_icon.setImageResource(com.branoro.connect.R.drawable.mc_ic_expand_right);
                    }
                }
            });

            adapter.setOnContactDelListener(new ContactGroupAdapter.OnContactDelListener() {
                @Override
                public void delContact(final ContactGroupInfo info, final int position) {
                    if (info != null) {
                        // The confirmation names the contact by its cn when a contact entry
                        // exists, otherwise by uid. Confirming calls requestDelete; cancelling
                        // just dismisses the dialog.
                        McDialogFragment.newInstance(
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(String.format(getString(com.branoro.connect.R.string.del_contact_confirm), info.getContactEntry() != null ? info.getContactEntry().getCn() : info.getUid()))
                                        .setPositiveButton(com.branoro.wrap.R.string.confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                requestDelete(info, position);

                                            }
                                        })
                                        .setNegativeButton(com.branoro.course.R.string.cancel, null)
                                        .create())
                                .show(getFragmentManager());
                    }

                }
            });

            // Pull is allowed from the top only. A manual pull reloads at once through
            // refreshContactList(false), without the 500 ms delay.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(mContext.getString(com.branoro.connect.R.string.pull_release));
            pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(mContext.getString(com.branoro.connect.R.string.release_ing));
            pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableStickyListHeadersListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ExpandableStickyListHeadersListView> refreshView) {
                    refreshContactList(false);
                }
            });

            expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Glide runs while the list is idle or dragged by the finger and pauses in
                    // every other state, i.e. during a fling, so images are not fetched for rows
                    // that only fly past.
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:// 空闲状态
                        case SCROLL_STATE_TOUCH_SCROLL:
                            GlideUtil.resume();
                            break;
                        default:
                            GlideUtil.pause();
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        } finally {
            CustomAspect.aspectOf().weaveToContactCreate(joinPoint);
        }
        return v;
    }
    @Pointcut
    private void startSearchActivity(){
        // Opens search over the categories that getSearchFlag combines; the other two arguments
        // are passed as null.
        SearchActivity.start(getActivity(), null, getSearchFlag() , null);
    }

    private void startServiceNo() {
        Intent serviceNoInfoActivity = new Intent(getActivity(), ServiceGroupActivity.class);
        startActivity(serviceNoInfoActivity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the pager marked this tab visible before the view existed, setUserVisibleHint
        // returned at the header == null check. Calling it again now runs that deferred first
        // load.
        if (getUserVisibleHint()) setUserVisibleHint(true);
    }

    /**
     * Reveals the organization entry and its divider in the header's navigation row;
     * ContactChangeEvent.ChangeUIEvent calls it. CustomAspect receives the join point afterwards,
     * even if a lookup throws.
     */
    @Override
    public void refreshAccess() {
        JoinPoint joinPoint = Factory.makeJP(refreshAccessPart, this, this);
        try {
            LinearLayout ll = ((LinearLayout) header.findViewById(com.branoro.connect.R.id.layout_nav));
            ll.findViewById(com.branoro.connect.R.id.organization_layout).setVisibility(View.VISIBLE);
            ll.findViewById(com.branoro.connect.R.id.organization_layout_div).setVisibility(View.VISIBLE);
        } finally {
            CustomAspect.aspectOf().weaveToContactRefreshAccess(joinPoint);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming reloads only after the first load has happened and only when a reload is still
        // owed, for example a sync that finished while paused.
        if (!isFist) {
            if (refreshContactList) {
                refreshContactList(true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser || !refreshContactList) return;
        // As the pager's first tab it is made visible before its view exists; onViewCreated comes back here.
        if (header == null) return;

        // Only the first visible pass goes on; later tab switches return here and leave reloads to
        // events and onResume.
        if (isFist) {
            isFist = false;
        } else {
            return;
        }
        // The "my PC" entry is shown only when UserAppAccessBean allows it, and this is decided
        // once, on the first load.
        header.findViewById(com.branoro.connect.R.id.pc_layout_outer).setVisibility(UserAppAccessBean.getInstance().showMyPc() ? View.VISIBLE : View.GONE);
        refreshContactList(true);
    }

    private void refreshHasNewState(boolean hasNew) {
        if (hasNew) {
            organization_update.setVisibility(View.VISIBLE);
        } else {
            organization_update.setVisibility(View.GONE);
        }
    }

    /**
     * Ends any pull-to-refresh spinner, then rebuilds the application's star-contact set and the
     * adapter's rows. Any exception is only logged, and the watermark is always reapplied.
     */
    private void refreshView(final List<ContactGroupInfo> listFriend, boolean isCollapse) {
        try {
            if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing()) {
                pullToRefreshListView.onRefreshComplete();
            }

            // Each star-contact key is appkey followed directly by uid, e.g. appkey "k1" and uid
            // "7" give "k17". Rows without a contact entry add no key.
            ConnectApplication.getInstance().getStarContacts().clear();
            for (ContactGroupInfo info : listFriend) {
                if (info.getContactEntry() != null) {
                    ConnectApplication.getInstance().getStarContacts().add(info.getContactEntry().getAppkey() + info.getContactEntry().getUid());
                }
            }

            adapter.setData(listFriend);
            adapter.notifyDataSetChanged();

            if (listFriend != null && listFriend.size() == 1 && listFriend.get(0).getContactEntry() == null) {

            }

            // The counts of 1 and 0 guard the footer so it is attached at most once and removed
            // only when present: attached when there are no rows, removed once rows arrive.
            if (adapter.getDatas().size() > 0) {
                if (expandableListView.getFooterViewsCount() == 1) {
                    expandableListView.removeFooterView(footer);
                }
            } else {
                if (expandableListView.getFooterViewsCount() == 0) {
                    expandableListView.addFooterView(footer);
                }
            }
        } catch (Exception e) {
            MLog.e(e.getLocalizedMessage());
        } finally {
            refreshWaterMark();
        }
    }

    /**
     * Turns the server's groups into one row per member, each row carrying its group's name and
     * member count; a group with no members adds no row. Results are handled on the main thread,
     * and the request ends when the view is destroyed.
     */
    private void getDefaultContactsGroupById(final boolean isCollapse) {
        Organization.getInstance(getContext()).getListContactsGroup()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Result<List<ContactGroup>>>(getContext()) {
                    @Override
                    public void onSuccess(Result<List<ContactGroup>> result) throws Exception {
                        List<ContactGroupInfo> list = new ArrayList<>(result.getData().size());
                        for (ContactGroup group : result.getData()) {
                            if (group.getContactUserMaps().size() > 0) {
                                for (ContactUserMap contact : group.getContactUserMaps()) {
                                    ContactGroupInfo info = new ContactGroupInfo();
                                    info.setGroupName(group.getName());
                                    info.setUid(contact.getUid());
                                    // Every row of a group gets the same count, e.g. a group of
                                    // three members yields three rows that each hold 3.
                                    info.setGroupCount(group.getContactUserMaps().size());
                                    info.setAppkey(contact.getAppKey());
                                    info.setContactEntry(contact.getUser());
                                    list.add(info);
                                }
                            }
                        }
                        refreshView(list, true);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // On failure the list is cleared, so the empty-state footer shows.
                        refreshView(new ArrayList<ContactGroupInfo>(), true);
                    }

                    @Override
                    public void onFinal() {
                        // Runs after both success and failure, so listeners hear of a contact
                        // change whenever a load finishes.
                        EventBus.getDefault().post(new ContactChangeEvent.ChangeEvent());
                    }
                });

    }

    /**
     * Adding, removing or re-remarking a contact reloads through the delayed path, so the spinner
     * shows if the list is on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.AddContactEvent event) {
        refreshContactList(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.RemoveContactEvent event) {
        refreshContactList(true);
    }

    /**
     * Deletes the contact on the server with retries, showing a loading indicator from
     * subscription until termination. On success it drops the contact from ContactBean and reloads
     * the whole list; on failure it only logs.
     */
    private void requestDelete(final ContactGroupInfo info, final int pos) {
        contactBean.getRxRestClient().removeContact(MapSDK.getBaseAppKey(), MapSDK.getUid(), info.getUid())
                .subscribeOn(Schedulers.io())
                .compose(new Retry<>())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(Schedulers.io())
                .subscribe(new McObserver<Result>(getContext()) {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        contactBean.removeContact(info.getUid(), info.getAppkey());
                        refreshContact(info, pos);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        MLog.e(throwable);
                    }

                    @Override
                    public boolean showToast(Throwable throwable) {
                        // Returning true lets McObserver show a toast for a failed delete, while
                        // report does nothing.
                        return true;
                    }

                    @Override
                    public void report(Context context, Throwable throwable) {

                    }
                });
    }

    /**
     * The whole list is reloaded from the server instead of removing a single row.
     */
    private void refreshContact(ContactGroupInfo info, int pos) {
        getDefaultContactsGroupById(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideSyncLoadingEvent event) {
        // When resumed, the list reloads at once, without the delay. Otherwise the flag is raised
        // so onResume does the reload.
        if (isResumed()) {
            refreshContactList(false);
        } else {
            refreshContactList = true;
        }
    }

    /**
     * Clears the owed-reload flag first, then loads either directly or after a 500 ms delay;
     * nothing happens before the list view is bound.
     */
    private void refreshContactList(boolean delay) {
        refreshContactList = false;
        if (pullToRefreshListView != null) {
            if (delay) {
                // isRefreshing is read when this call runs, and the filter drops the request if a
                // pull-to-refresh is already loading. The surviving value waits 500 ms, is
                // cancelled if the view is destroyed, and lands on the main thread.
                Flowable.just(pullToRefreshListView.isRefreshing())
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                return !aBoolean;
                            }
                        })
                        .delay(500, TimeUnit.MILLISECONDS)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // A visible list gets its refreshing state set so the user sees
                                // the spinner. A hidden list loads directly.
                                if (pullToRefreshListView.isShown()) {
                                    pullToRefreshListView.setRefreshing();
                                } else {
                                    getDefaultContactsGroupById(true);
                                }
                            }
                        });
            } else {
                getDefaultContactsGroupById(true);
            }
        }
    }

    @Override
    public void showTips(boolean show) {

    }

    @Pointcut
    public int getSearchFlag(){
        // The four search categories are combined with bitwise OR into one flag value.
        return SearchActivity.FLAG_CONTACTS | SearchActivity.FLAG_GROUP | SearchActivity.FLAG_CHAT_RECORD | SearchActivity.FLAG_SUBSCRIPTIONS;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.ChangeUIEvent event) {
        refreshAccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.EditRemarksEvent event) {
        refreshContactList(true);
    }

    /**
     * Being sticky, a login event posted before this fragment registered is still delivered, and a
     * successful login reapplies the watermark.
     */
    @Subscribe(priority = 6, sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("WrongConstant")
    public void onEvent(McLoginEvent event) {
        if(event.isSuccess()){
            refreshWaterMark();
        }
    }

    private void refreshWaterMark(){
        // The watermark is drawn as the list's foreground only when DifferentBean enables it and
        // the list view exists; an empty watermark text leaves the list unchanged.
        if (DifferentBean.getInstance().showOrgWaterMark() && expandableListView != null) {

            String markStr = WaterMarkHelperKt.getWaterMarkOrg();
            if (TextUtils.isEmpty(markStr)) {
                return;
            }

            WaterMarkDrawable drawable = new WaterMarkDrawable(markStr);
            expandableListView.setForeground(drawable);
        }
    }
}
