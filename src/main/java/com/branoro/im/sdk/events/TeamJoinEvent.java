/*
 * Holds the joined team's TeamInfo and an optional IMMessage.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;

/**
 * The user joined a team.
 */
public class TeamJoinEvent {
    private TeamInfo teamInfo;
    private IMMessage message;

    /**
     * Only teamInfo is set here; message stays null until setMessage, so readers must handle a
     * join with no message.
     */
    public TeamJoinEvent(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
