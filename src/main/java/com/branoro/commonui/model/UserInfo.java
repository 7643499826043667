package com.branoro.commonui.model;

/**
 * Summary of a user as the modules see it: id, display name and position.
 */
public class UserInfo {

    private String uid;
    private String cn;
    private String positionName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
}
