/*
 * Mutable reply holder with no argument constructor: every field starts null and the poster fills
 * resultType, teamId, from, uids and the error strings through setters, so a reader should expect
 * any of them to be unset.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.type.ResultType;

/**
 * Reply to adding team managers.
 */
public class AddTeamManagerEvent {
    private ResultType resultType;
    private String teamId;
    private String from;
    /**
     * The array is stored and returned by reference, so a change to it after setUids is seen by
     * every reader of this event.
     */
    private String[] uids;
    private String errCode;
    private String errMsg;

    public ResultType getResultType() {
        return resultType;
    }

    public void setResultType(ResultType resultType) {
        this.resultType = resultType;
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

    public String[] getUids() {
        return uids;
    }

    public void setUids(String[] uids) {
        this.uids = uids;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
