/*
 * Holds the changed TeamInfo, given to the constructor and replaceable by setTeamInfo.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.TeamInfo;

/**
 * A team's info changed.
 */
public class TeamInfoChangeEvent {
    private TeamInfo teamInfo;

    public TeamInfoChangeEvent(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }
}
