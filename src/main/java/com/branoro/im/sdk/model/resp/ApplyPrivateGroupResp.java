/*
 * Holds a single TeamInfo from the reply, which stays null until setTeam is called.
 */
package com.branoro.im.sdk.model.resp;

import com.branoro.im.sdk.model.TeamInfo;

/**
 * Reply of team/apply_private_group.
 */
public class ApplyPrivateGroupResp {
    private TeamInfo team;

    public TeamInfo getTeam() {
        return team;
    }

    public void setTeam(TeamInfo team) {
        this.team = team;
    }
}
