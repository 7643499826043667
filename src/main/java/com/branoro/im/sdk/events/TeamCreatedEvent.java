/*
 * Holds the new team's TeamInfo in data, null until setData is called.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.TeamInfo;

/**
 * A team was created.
 */
public class TeamCreatedEvent {
    private TeamInfo data;

    public TeamInfo getData() {
        return data;
    }

    public void setData(TeamInfo data) {
        this.data = data;
    }
}
