/*
 * Mutable holder with only setters for teamId, from and the uids array; unlike the add reply it
 * has no result or error fields.
 */
package com.branoro.im.sdk.events;

/**
 * Team managers were removed.
 */
public class RemoveTeamManagerEvent {
    private String teamId;
    private String from;
    /**
     * Stored and returned by reference.
     */
    private String[] uids;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String[] getUids() {
        return uids;
    }

    public void setUids(String[] uids) {
        this.uids = uids;
    }
}
