/*
 * Builds its rows from SessionBean.queryForShow(0), keeps only the sessions whose sid SidManager
 * types as CONTACT or GROUPCHAT, and shows each one by name or uid in a plain text ArrayAdapter.
 * The sessions and names lists are filled in the same loop, so row i maps to sessions.get(i). A
 * tap picks the session through the host ContactChooserActivity.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.branoro.activity.ContactChooserActivity;
import com.branoro.bean.SessionBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.type.SidType;

import java.util.ArrayList;
import java.util.List;

/**
 * The chooser's recent-chats page: the sessions of the message list (people and groups); a tap
 * picks the other side of that chat.
 */
public class SessionChooseFragment extends McBaseChooserFragment {

    ListView listView;
    View empty_layout;
    /**
     * Cleared in each onCreateView, so a recreated view does not list the sessions twice.
     */
    final List<IMSession> sessions = new ArrayList<>();

    public static SessionChooseFragment newInstance() {
        return new SessionChooseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.branoro.connect.R.layout.fragment_chooser_list, container, false);
        listView = (ListView) view.findViewById(com.branoro.R.id.listView);
        empty_layout = view.findViewById(com.branoro.R.id.empty_layout);
        List<String> names = new ArrayList<>();
        sessions.clear();
        try {
            for (IMSession session : SessionBean.getInstance().queryForShow(0)) {
                SidType type = MIMClient.getManager(SidManager.class).getType(session.getSid());
                if (type == SidType.CONTACT || type == SidType.GROUPCHAT) {
                    sessions.add(session);
                    // A session with an empty name is labelled by its uid.
                    names.add(TextUtils.isEmpty(session.getName()) ? session.getUid() : session.getName());
                }
            }
        } catch (Exception e) {
            // If the query throws part way, the sessions kept so far stay listed, and both lists
            // keep matching lengths.
            MLog.e(e);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                IMSession session = sessions.get(position);
                // The type is looked up again at tap time instead of being stored with the row.
                boolean isTeam = MIMClient.getManager(SidManager.class).getType(session.getSid()) == SidType.GROUPCHAT;
                ContactChooserActivity activity = (ContactChooserActivity) getActivity();
                // In choose mode a person is added to the chosen set; a group, or any tap outside
                // choose mode, goes to setResult with isTeam as the group flag.
                if (activity.getIsChoonse() && !isTeam) {
                    // The app key is always MIMClient.getAppKey(), not one taken from the session.
                    activity.addUid(session.getUid(), MIMClient.getAppKey(), session.getName());
                    activity.refreshSelected();
                } else {
                    activity.setResult(session.getUid(), MIMClient.getAppKey(), isTeam);
                }
            }
        });
        empty_layout.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void refresh() {
        // Redraws the visible rows without rebuilding the session list.
        listView.invalidateViews();
    }
}
