/*
 * Extends the entry detail screen with a participant strip. It inflates its own meeting layout,
 * binds the inherited views through ButterKnife, and overrides afterViews and showInfo. After the
 * superclass shows a loaded entry, showInfo copies the participant ids into a local list. That
 * list feeds the horizontal image strip and the count label, and tapping the label opens
 * PersonListActivity with it.
 */
package com.branoro.schedule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.branoro.commonui.widget.HorizontalListView;
import com.branoro.schedule.R;
import com.branoro.schedule.activity.MeetingEditInfoActivity;
import com.branoro.schedule.activity.PersonListActivity;
import com.branoro.schedule.adapter.PersonImgAdapter;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.rest.result.UserCalendarResult;

import java.util.ArrayList;

/**
 * Details of a meeting for MeetingEditInfoActivity: the entry as ScheduleInfoFragment shows it,
 * plus its participants (tap: PersonListActivity).
 */
public class MeetingInfoFragment extends ScheduleInfoFragment {

    private TextView tv_players;
    private PersonImgAdapter personAdapter;
    /**
     * This list is cleared and refilled on each showInfo, so the intent built on a tap carries the
     * latest participants.
     */
    private final ArrayList<String> participants = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_info, container, false);
        ButterKnife.bind(this, view);
        tv_players = (TextView) view.findViewById(R.id.tv_players);
        personAdapter = new PersonImgAdapter(getActivity());
        ((HorizontalListView) view.findViewById(R.id.listView)).setAdapter(personAdapter);
        tv_players.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PersonListActivity.class).putStringArrayListExtra("jids", participants));
            }
        });
        afterViews();
        return view;
    }

    @Override
    void afterViews() {
        scheduleBeanNew = ScheduleBeanNew.getInstance();
        // The cast requires the host to be MeetingEditInfoActivity; any other host throws a
        // ClassCastException here.
        item = ((MeetingEditInfoActivity) getActivity()).getFdID();
    }

    @Override
    void showInfo(UserCalendarResult result) {
        super.showInfo(result);
        participants.clear();
        // For a meeting without participants the answer may hold no list, and the label then shows
        // 0.
        if (result.getData().getParticipants() != null) {
            participants.addAll(result.getData().getParticipants());
        }
        // schedule_players is a format string that takes the count, so three participants put 3
        // into the label.
        tv_players.setText(getString(R.string.schedule_players, participants.size()));
        personAdapter.setData(participants);
        personAdapter.notifyDataSetChanged();
    }
}
