/*
 * Reply holder filled entirely by its six-argument constructor and changeable afterwards through
 * setters; with no default constructor, every creator must supply all six values, null where one
 * does not apply.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.type.ResultType;

/**
 * Reply to adding a team bulletin.
 */
public class GroupBulletAddEvent {
    private ResultType result;
    private String from;
    private String teamId;
    /**
     * Held by reference, not copied.
     */
    private BulletinInfo bulletinInfo;
    private String errCode;
    private String errMsg;

    /**
     * Four of the six parameters are Strings, so swapping from and teamId, or errCode and errMsg,
     * still compiles and only shows up as wrong data.
     */
    public GroupBulletAddEvent(ResultType result, String from, String teamId, BulletinInfo bulletinInfo, String errCode, String errMsg) {
        this.result = result;
        this.from = from;
        this.teamId = teamId;
        this.bulletinInfo = bulletinInfo;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public ResultType getResult() {
        return result;
    }

    public void setResult(ResultType result) {
        this.result = result;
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

    public BulletinInfo getBulletinInfo() {
        return bulletinInfo;
    }

    public void setBulletinInfo(BulletinInfo bulletinInfo) {
        this.bulletinInfo = bulletinInfo;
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
