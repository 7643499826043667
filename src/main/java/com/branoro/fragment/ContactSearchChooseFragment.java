/*
 * Backs a contact search screen where typed text is searched against the organization's users
 * after a one-second pause, and the results are shown in a list. Typing goes through
 * afterTextChanged, then handleDelay, then search, then refreshView. The count field is shared
 * between the text watcher and the delayed timers, so only the latest pending change triggers a
 * search. Tapping a row either toggles that user in a multi-select set or returns that single
 * user, depending on the host ContactChooserActivity. Every selection-related query and update is
 * forwarded to that activity, with fallbacks when the fragment is hosted elsewhere.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.activity.ContactChooserActivity;
import com.branoro.adapter.ContactSearchChooseAdapter;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.core.impl.Organization;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.model.SelectAble;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ContactSearchChooseFragment extends McBaseChooserFragment implements SelectAble<OrganizationUser>
{

    @BindView(com.branoro.R.id.search)
    EditText search;
    @BindView(com.branoro.R.id.empty_layout)
    View empty_layout;


    @BindView(com.branoro.R.id.listView)
    ListView listView;

    /**
     * Created in afterViews, so it exists only after onCreateView has run.
     */
    ContactSearchChooseAdapter adapter;

    @BindView(com.branoro.wrap.R.id.btn_cancel)
    View btn_cancel;

    /**
     * Number of text changes whose one-second timer has not yet fired. It is incremented by the
     * text watcher and decremented by each timer in handleDelay.
     */
    private int count;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.branoro.connect.R.layout.fragment_contact_search_choose, container, false);
        ButterKnife.bind(this, view);
        // The adapter and listeners are set up only after ButterKnife has bound the views, because
        // afterViews uses search, listView and btn_cancel.
        afterViews();
        return view;

    }

    void afterViews()
    {
        adapter = new ContactSearchChooseAdapter(mContext);
        // The row checkboxes are shown only in multi-select mode. Already-chosen users come from
        // the activity, and that set is null when the host is not a ContactChooserActivity.
        adapter.setShowCheckBox(getIsChoonse());
        adapter.setJids(getJids());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                OrganizationUser organizationItem = (OrganizationUser) parent.getAdapter().getItem(position);
                onSelect(organizationItem, view);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Glide image loading is paused while the list moves and resumed once it comes to
                // rest.
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    GlideUtil.resume();
                } else
                {
                    GlideUtil.pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });
        listView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                SystemUtil.hideSoftInput(getActivity());
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // clicks after the keyboard is hidden.
                return false;
            }
        });
        search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Each edit adds one pending timer. Typing a, b and c quickly raises count to 3,
                // and only the third timer brings it back to 0.
                count++;
                handleDelay(s.toString());
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SystemUtil.hideSoftInput(getActivity());
                popBackStack();
            }
        });
    }


    /**
     * The search box is focused and the keyboard is opened as soon as the view exists, so the user
     * can type immediately.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        search.setFocusableInTouchMode(true);
        search.requestFocus();
        search.performClick();
        SystemUtil.showSoftInput(mContext, search);
    }

    /**
     * The view must be the tapped row, because its checkbox is looked up and toggled here.
     */
    @Override
    public void onSelect(OrganizationUser item, View view)
    {
        SystemUtil.hideSoftInput(getActivity());
        if (item != null)
        {
            if (getIsChoonse())
            {
                UserIdentifierInfo userIdentifierInfo = UserIdentifierInfo.ConstantPool.obtain(item.getUid(), item.getAppkey());
                // A user who was in the original selection can be toggled only when the activity
                // allows cancelling. Otherwise the tap does nothing.
                if (!getOriginalJids().contains(userIdentifierInfo) || getCancelAble())
                {
                    CheckBox checkBox = (CheckBox) view.findViewById(com.branoro.R.id.checkbox);
                    // The checkbox's new state decides whether the user is added to or removed
                    // from the activity's selection.
                    checkBox.toggle();
                    if (checkBox.isChecked())
                    {
                        addJid(item.getUid(), item.getAppkey(), item.getName());
                    } else
                    {
                        removeJid(item.getUid(), item.getAppkey());
                    }
                    refreshSelected();
                }

            } else
            {
                // In single-pick mode the tapped user is handed straight back through the
                // activity, with false as the third argument.
                setResult(item.getUid(), item.getAppkey());
            }
        }
    }

    // Debounce: only the last pending text change within the delay triggers a search
    void handleDelay(final String keyword)
    {
        // Each call starts its own timer. Because the timers are bound to DESTROY, any timer still
        // pending is dropped once the fragment is destroyed.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>()
                {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception
                    {
                        ContactSearchChooseFragment.this.count--;
                        // With changes typed 300 ms apart, the first timer sees count fall from 3
                        // to 2 and the second from 2 to 1, so both skip. Only the last timer
                        // reaches 0 and acts on the final text.
                        if (ContactSearchChooseFragment.this.count <= 0)
                        {
                            // Clearing the box empties the list without sending a request.
                            if (TextUtils.isEmpty(keyword))
                            {
                                adapter.clearData();
                                adapter.notifyDataSetChanged();
                            } else
                            {
                                search(keyword);
                                // count is reset so that a value pushed below zero cannot carry
                                // over to later typing.
                                ContactSearchChooseFragment.this.count = 0;
                            }
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        MLog.e(throwable);
                    }
                });
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void refresh()
    {
        adapter.notifyDataSetChanged();
    }


    void search(final String keyword)
    {
        // The searchUser call is made inside concatMap on the io scheduler, and the results are
        // delivered on the main thread.
        Observable.just(0).subscribeOn(Schedulers.io())
                .concatMap(new Function<Integer, ObservableSource<List<OrganizationUser>>>()
                {
                    @Override
                    public ObservableSource<List<OrganizationUser>> apply(@NonNull Integer integer) throws Exception
                    {
                        // The session manager's last uid string is passed along as the priority
                        // argument.
                        String priority = MIMClient.getManager(SessionManager.class).getLastUidString();
                        return Organization.getInstance(getContext()).searchUser(OrgRequestHeaderBuilder.max(), keyword, priority, 20, 0);
                    }
                })
                .compose(this.<List<OrganizationUser>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<List<OrganizationUser>>(getContext())
                {

                    @Override
                    public void onSuccess(List<OrganizationUser> userList) throws Exception
                    {
                        refreshView(userList);
                    }

                    @Override
                    public void onFailed(Throwable t)
                    {

                    }
                });
    }

    /**
     * The empty placeholder is shown when the adapter has no rows after the new data is set, and
     * hidden otherwise.
     */
    void refreshView(Collection<OrganizationUser> lists)
    {
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        if (empty_layout != null)
        {
            if (adapter.getCount() <= 0)
            {
                empty_layout.setVisibility(View.VISIBLE);
            } else
            {
                empty_layout.setVisibility(View.GONE);
            }
        }
    }


    private void addJid(String jid, String userAppKey, String name)
    {
        if (getActivity() instanceof ContactChooserActivity)
        {
            ((ContactChooserActivity) getActivity()).addUid(jid, userAppKey, name);
        }
    }

    private void removeJid(String jid, String userAppKey)
    {
        if (getActivity() instanceof ContactChooserActivity)
        {
            ((ContactChooserActivity) getActivity()).removeUid(jid, userAppKey);
        }
    }

    /**
     * Returns null outside a ContactChooserActivity, unlike getOriginalJids, which returns an
     * empty set.
     */
    private Set<UserIdentifierInfo> getJids()
    {
        if (getActivity() instanceof ContactChooserActivity)
        {
            return ((ContactChooserActivity) getActivity()).getUidList();
        }
        return null;
    }

    /**
     * The empty fallback lets onSelect call contains without a null check.
     */
    private Set<UserIdentifierInfo> getOriginalJids()
    {
        if (getActivity() instanceof ContactChooserActivity)
        {
            return ((ContactChooserActivity) getActivity()).getOriginalUidList();
        }
        return new LinkedHashSet<>();
    }

    private boolean getIsChoonse()
    {
        if (getActivity() instanceof ContactChooserActivity)
        {
            return ((ContactChooserActivity) getActivity()).getIsChoonse();
        }
        return false;
    }

    private void refreshSelected()
    {
        if (getActivity() instanceof ContactChooserActivity)
        {
            ((ContactChooserActivity) getActivity()).refreshSelected();
        }
    }

    private boolean getCancelAble()
    {
        if (getActivity() instanceof ContactChooserActivity)
        {
            return ((ContactChooserActivity) getActivity()).getCancelAble();
        }
        return false;
    }

    private void setResult(String uid, String appkey)
    {
        if (getActivity() instanceof ContactChooserActivity)
        {
            ((ContactChooserActivity) getActivity()).setResult(uid, appkey, false);
        }
    }

}
