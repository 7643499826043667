/*
 * Mutable reply holder with the default constructor only: the poster sets result, the TeamInfo and
 * the error strings through setters, and any it leaves unset read as null.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.ResultType;

/**
 * Reply of team/get_team.
 */
public class GetTeamInfoEvent {
    private ResultType result;
    /**
     * The TeamInfo is held by reference, so changes made to it elsewhere show here.
     */
    private TeamInfo teamInfo;
    private String errCode;
    private String errMsg;

    public ResultType getResult() {
        return result;
    }

    public void setResult(ResultType result) {
        this.result = result;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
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
