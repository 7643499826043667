package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A call-record row, one per session id (CallMessageDao keeps the newest), ordered by timestamp.
 */
@DatabaseTable(tableName = "CallMessage")
public class CallMessage {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String sId;

    @DatabaseField
    private long timestamp;

    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
