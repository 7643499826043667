/*
 * Holds a list of TeamInfo from the reply; the list is null until setTeamlist is called and is
 * kept by reference, not copied.
 */
package com.branoro.im.sdk.model.resp;

import com.branoro.im.sdk.model.TeamInfo;
import java.util.List;

/**
 * Reply of team/get_teams.
 */
public class TeamResp {
    private List<TeamInfo> teamlist;

    public List<TeamInfo> getTeamlist() {
        return teamlist;
    }

    public void setTeamlist(List<TeamInfo> teamlist) {
        this.teamlist = teamlist;
    }
}
