/*
 * For a group-leave notification, it checks whether the current user left with reason 0. If so, it
 * posts a TeamQuitEvent with team ID, sender, team name and nickname on the default EventBus and
 * returns true. Every other case returns false.
 */
package com.branoro.im.sdk.filter;

import android.text.TextUtils;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.TeamQuitEvent;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitGroupMsgFilter implements MsgFilter {
    @Override
    public boolean filter(IMMessage msg) {
        if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED) {
            try {
                JSONObject jsonObject = new JSONObject(msg.getBody());
                String from = jsonObject.optString("from");
                int reason = jsonObject.optInt("reason");
                String teamId = jsonObject.optString("team_id");
                String teamName = jsonObject.optString("teamname");
                String nickInTeam = jsonObject.optString("nick_in_team");
                // optInt gives 0 for a missing "reason", so an absent reason counts as 0. A
                // missing "from" reads as an empty string and matches only an empty username.
                if (TextUtils.equals(MIMClient.getUsername(), from) && reason == 0) {
                    TeamQuitEvent quitEvent = new TeamQuitEvent(teamId, from, teamName, nickInTeam);
                    EventBus.getDefault().post(quitEvent);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
