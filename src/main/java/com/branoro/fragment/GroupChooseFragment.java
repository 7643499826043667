/*
 * Lists the user's groups in the chooser. onCreateView sets up a non-swipable GroupListAdapter
 * and, on the IO scheduler, requests the groups of MapSDK.getUid(); the list fills only when a
 * TeamLoadedEvent arrives on the EventBus. A tap passes the group's team id and app key to
 * ContactChooserActivity.setResult with the group flag set to true.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.branoro.activity.ContactChooserActivity;
import com.branoro.adapter.GroupListAdapter;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.TeamLoadedEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.map.sdk.MapSDK;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chooser's group page: the user's groups from the IM server; a tap picks the group.
 */
public class GroupChooseFragment extends McBaseChooserFragment {

    ListView listView;
    View empty_layout;
    GroupListAdapter adapter;

    public static GroupChooseFragment newInstance() {
        return new GroupChooseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.branoro.connect.R.layout.fragment_chooser_list, container, false);
        listView = (ListView) view.findViewById(com.branoro.R.id.listView);
        empty_layout = view.findViewById(com.branoro.R.id.empty_layout);
        adapter = new GroupListAdapter();
        adapter.setSwipable(false);
        adapter.setOnItemClickListener(new GroupListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                TeamInfo team = adapter.getItem(position);
                // With any other host, a tap does nothing.
                if (getActivity() instanceof ContactChooserActivity) {
                    ((ContactChooserActivity) getActivity()).setResult(team.getTeam_id(), team.getApp_key(), true);
                }
            }
        });
        listView.setAdapter(adapter);
        // a blocking request: its TeamLoadedEvent fills the list
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                MIMClient.getManager(GroupChatManager.class).getGroups(MapSDK.getUid(), null);
            }
        });
        return view;
    }

    /**
     * Because the event is sticky, a TeamLoadedEvent posted before this fragment registered is
     * still delivered once it does; an event that arrives before the adapter exists is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(TeamLoadedEvent event) {
        if (adapter == null) {
            return;
        }
        adapter.setData(event.getTeamInfos());
        adapter.notifyDataSetChanged();
        // The empty layout shows when the event carries no groups.
        empty_layout.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refresh() {
        // Redraws the visible rows in place without reloading any data.
        listView.invalidateViews();
    }
}
