/*
 * Holds a team id and one Member record; unlike the BaseInfo requests, it sets no cid, sid or sq
 * itself.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.model.Member;

/**
 * Data of team/updatememberinfo.
 */
public class UpdateTeamMemberInfoReq {
    private String id;
    private Member memberinfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Member getMemberinfo() {
        return memberinfo;
    }

    public void setMemberinfo(Member memberinfo) {
        this.memberinfo = memberinfo;
    }
}
