package com.branoro.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact group of the user (e.g. the starred contacts), as the org server lists it with its
 * members, and as the org store keeps it.
 */
@DatabaseTable(tableName = "ContactGroup")
public class ContactGroup {

    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    private int id;

    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    @SerializedName("createTime")
    @DatabaseField(columnName = "createTime")
    private long createTime;

    @SerializedName("seq")
    @DatabaseField(columnName = "seq")
    private int seq;

    @SerializedName("type")
    @DatabaseField(columnName = "type")
    private int type;

    /** When the members of the group were last fetched (millis). */
    @DatabaseField(columnName = "queryTimestamp")
    private long queryTimestamp;

    @SerializedName("contactUserMaps")
    private List<ContactUserMap> contactUserMaps;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getQueryTimestamp() {
        return queryTimestamp;
    }

    public void setQueryTimestamp(long queryTimestamp) {
        this.queryTimestamp = queryTimestamp;
    }

    /** The members; an empty list when the server sent none. */
    public List<ContactUserMap> getContactUserMaps() {
        if (contactUserMaps == null) {
            contactUserMaps = new ArrayList<>();
        }
        return contactUserMaps;
    }

    public void setContactUserMaps(List<ContactUserMap> contactUserMaps) {
        this.contactUserMaps = contactUserMaps;
    }
}
