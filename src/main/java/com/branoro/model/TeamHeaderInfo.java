package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The head picture of a group chat, by session id (GroupBean caches it in McDatabaseHelper).
 */
@DatabaseTable(tableName = "TeamHeaderInfo")
public class TeamHeaderInfo {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String sid;

    @DatabaseField
    private String headerUrl;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }
}
