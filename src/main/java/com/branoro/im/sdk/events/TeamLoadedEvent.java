package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.TeamInfo;
import java.util.List;

/**
 * The team list was loaded from the server; posted sticky.
 */
public class TeamLoadedEvent {
    private List<TeamInfo> teamInfos;

    public List<TeamInfo> getTeamInfos() {
        return teamInfos;
    }

    public void setTeamInfos(List<TeamInfo> teamInfos) {
        this.teamInfos = teamInfos;
    }
}
