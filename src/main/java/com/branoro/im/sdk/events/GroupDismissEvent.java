/*
 * Holds three Strings, from, teamId and teamName, all given to the constructor and each
 * replaceable by a setter.
 */
package com.branoro.im.sdk.events;

/**
 * A team was dismissed.
 */
public class GroupDismissEvent {
    private String from;
    private String teamId;
    /**
     * Carried beside teamId as a plain string; nothing ties it to a stored team name.
     */
    private String teamName;

    public GroupDismissEvent(String from, String teamId, String teamName) {
        this.from = from;
        this.teamId = teamId;
        this.teamName = teamName;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
