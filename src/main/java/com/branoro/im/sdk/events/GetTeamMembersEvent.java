/*
 * Mutable reply holder filled through setters: result, a MemberList and an error pair named code
 * and msg rather than errCode and errMsg as in the other reply events.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.MemberList;
import com.branoro.im.sdk.type.ResultType;

/**
 * Reply of team/get_team_members.
 */
public class GetTeamMembersEvent {
    private ResultType result;
    /**
     * Stays null until setMemberList is called.
     */
    private MemberList memberList;
    private String code;
    private String msg;

    public ResultType getResult() {
        return result;
    }

    public void setResult(ResultType result) {
        this.result = result;
    }

    public MemberList getMemberList() {
        return memberList;
    }

    public void setMemberList(MemberList memberList) {
        this.memberList = memberList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
