/*
 * Reads the recent contact uids from the IM SessionManager as one semicolon-separated string,
 * looks those users up in Organization and shows them with ContactSearchChooseAdapter. In choose
 * mode the adapter shows checkboxes and is given the host's uid list, and a tap adds or removes
 * the user through the host. Outside choose mode, a tap passes that user to setResult. refresh
 * only redraws the list.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.branoro.activity.ContactChooserActivity;
import com.branoro.adapter.ContactSearchChooseAdapter;
import com.branoro.core.impl.Organization;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.model.OrganizationUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The chooser's common-contacts page: the people the user has chatted with lately; in choose mode
 * a tap checks or unchecks one, otherwise it picks that one.
 */
public class RosterChooseFragment extends McBaseChooserFragment {

    ListView listView;
    View empty_layout;
    ContactSearchChooseAdapter adapter;

    public static RosterChooseFragment newInstance() {
        return new RosterChooseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.branoro.connect.R.layout.fragment_chooser_list, container, false);
        listView = (ListView) view.findViewById(com.branoro.R.id.listView);
        empty_layout = view.findViewById(com.branoro.R.id.empty_layout);
        // The host must be ContactChooserActivity; the cast is made once and the click listener
        // reuses it.
        final ContactChooserActivity activity = (ContactChooserActivity) getActivity();
        adapter = new ContactSearchChooseAdapter(getContext());
        adapter.setShowCheckBox(activity.getIsChoonse());
        adapter.setJids(activity.getUidList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                OrganizationUser user = adapter.getItem(position);
                if (activity.getIsChoonse()) {
                    CheckBox checkBox = (CheckBox) row.findViewById(com.branoro.R.id.checkbox);
                    // Add or remove is decided by the row's own checkbox, so it follows what the
                    // adapter last drew for that row.
                    if (checkBox.isChecked()) {
                        activity.removeUid(user.getUid(), user.getAppkey());
                    } else {
                        activity.addUid(user.getUid(), user.getAppkey(), user.getName());
                    }
                    activity.refreshSelected();
                } else {
                    // false marks the result as a person, not a group.
                    activity.setResult(user.getUid(), user.getAppkey(), false);
                }
            }
        });
        List<String> ids = new ArrayList<>();
        // Empty pieces are skipped: "a;;b;" gives [a, b].
        for (String uid : MIMClient.getManager(SessionManager.class).getLastUidString().split(";")) {
            if (!TextUtils.isEmpty(uid)) {
                ids.add(uid);
            }
        }
        // With no uids, the Organization lookup is skipped and the list stays empty.
        if (!ids.isEmpty()) {
            adapter.setData(Organization.getInstance(getContext()).getUsersByIds(ids.toArray(new String[0])));
        }
        empty_layout.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void refresh() {
        // Redraws the rows so their checks follow the chosen set.
        adapter.notifyDataSetChanged();
    }
}
