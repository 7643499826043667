package com.branoro.im.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user who logged in on this device, with the time of the latest login.
 */
@DatabaseTable(tableName = "LoginHistory")
public class LoginHistory {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "username")
    private String username;
    @DatabaseField(columnName = "time")
    private long time;

    LoginHistory() {
    }

    public LoginHistory(String username) {
        this.username = username;
        this.time = System.currentTimeMillis();
    }

    public String getUsername() {
        return username;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
