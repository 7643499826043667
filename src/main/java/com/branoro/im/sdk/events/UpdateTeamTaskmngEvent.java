/*
 * Holds four Strings from the constructor, teamId, from, taskmngId and errMsg, each replaceable by
 * a setter; with no result field, errMsg is the only sign of failure here.
 */
package com.branoro.im.sdk.events;

/**
 * The task manager of a team changed.
 */
public class UpdateTeamTaskmngEvent {
    private String teamId;
    private String from;
    private String taskmngId;
    private String errMsg;

    public UpdateTeamTaskmngEvent(String teamId, String from, String taskmngId, String errMsg) {
        this.teamId = teamId;
        this.from = from;
        this.taskmngId = taskmngId;
        // errMsg may be null; nothing here ties it to taskmngId.
        this.errMsg = errMsg;
    }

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

    public String getTaskmngId() {
        return taskmngId;
    }

    public void setTaskmngId(String taskmngId) {
        this.taskmngId = taskmngId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
