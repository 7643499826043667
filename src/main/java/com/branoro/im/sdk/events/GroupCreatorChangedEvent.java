/*
 * Holds three String ids of an ownership change, all set by the constructor and each replaceable
 * through a setter.
 */
package com.branoro.im.sdk.events;

/**
 * The owner of a team changed.
 */
public class GroupCreatorChangedEvent {
    private String from;
    private String to;
    private String teamId;

    /**
     * All three parameters are Strings, so their order is kept by convention only; a swap
     * compiles.
     */
    public GroupCreatorChangedEvent(String from, String to, String teamId) {
        this.from = from;
        this.to = to;
        this.teamId = teamId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
