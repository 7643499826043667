/*
 * Reply holder filled in one step by its constructor; setters allow each value to be changed
 * later.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.type.ResultType;

/**
 * Reply to a request to join a team.
 */
public class ApplyTeamEvent {
    private ResultType result;
    private String teamId;
    private String errCode;
    private String errMsg;

    /**
     * errCode and errMsg are stored as given; nothing here checks that they are null when result
     * reports success.
     */
    public ApplyTeamEvent(ResultType result, String teamId, String errCode, String errMsg) {
        this.result = result;
        this.teamId = teamId;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public ResultType getResult() {
        return result;
    }

    public void setResult(ResultType result) {
        this.result = result;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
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
