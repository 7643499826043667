/*
 * Mutable reply holder with only the default constructor: result, the bulletin, its team, a total
 * count and error strings are all set by the poster through setters, so unset object fields read
 * as null.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.type.ResultType;

/**
 * Reply of the team bulletin query.
 */
public class GetTeamBulletinEvent {
    private ResultType result;
    private BulletinInfo bulletinInfo;
    private String teamId;
    /**
     * A primitive int, so it reads 0, not null, when never set; a reader cannot tell an unset
     * count from a true count of zero.
     */
    private int totalCounts;
    private String errCode;
    private String errMsg;

    public ResultType getResult() {
        return result;
    }

    public void setResult(ResultType result) {
        this.result = result;
    }

    public BulletinInfo getBulletinInfo() {
        return bulletinInfo;
    }

    public void setBulletinInfo(BulletinInfo bulletinInfo) {
        this.bulletinInfo = bulletinInfo;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getTotalCounts() {
        return totalCounts;
    }

    public void setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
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
