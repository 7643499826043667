/*
 * Keeps team names current in the session list. On a team load or a team info change, it writes
 * the team's name into the stored session with that team id, and into the matching adapter row if
 * one is shown. afterView gets the GroupChatManager before the parent's setup runs.
 */
package com.branoro.fragment;

import com.branoro.bean.SessionBean;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.TeamInfoChangeEvent;
import com.branoro.im.sdk.events.TeamLoadedEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.TeamInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionTeamFragment extends SessionFragment {
    protected GroupChatManager groupChatManager;

    @Override
    protected void afterView() {
        groupChatManager = MIMClient.getManager(GroupChatManager.class);
        super.afterView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(TeamLoadedEvent event) {
        // A team session stored before its team was known is named by the team id until now.
        for (TeamInfo teamInfo : event.getTeamInfos()) {
            // Each team goes through the single-change handler; the group-chat items are refreshed
            // once, after the loop.
            onEvent(new TeamInfoChangeEvent(teamInfo));
        }
        mAdapter.notifyGroupChatItemChanged();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamInfoChangeEvent event) {
        TeamInfo teamInfo = event.getTeamInfo();
        SessionBean.getInstance().updateSessionNameBySid(teamInfo.getTeam_id(), teamInfo.getName());
        Integer pos = mAdapter.getRealPosition(teamInfo.getTeam_id());
        // getRealPosition gives null when no shown row has that team id; the stored session has
        // been renamed anyway.
        if (pos != null) {
            IMSession item = mAdapter.getItem(pos);
            item.setName(teamInfo.getName());
            mAdapter.updateSessionItem(pos, item);
        }
    }
}
