package com.branoro.schedule.model;

/** A user in the schedule sharing lists. */
public class User {
    private String userId;
    private String cn;
    private String positionname;

    public String getUserId() {
        return userId;
    }

    public String getCn() {
        return cn;
    }

    public String getPositionname() {
        return positionname;
    }
}
