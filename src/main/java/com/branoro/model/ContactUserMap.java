/*
 * Serves both as a group member read by Gson and as an OrmLite row. uid, appKey and groupId map to
 * both columns and JSON names. user has no DatabaseField, so it is not stored, and a row read back
 * from the table leaves it null.
 */
package com.branoro.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A member of a contact group: the user's uid and appKey, and the user as the server sent it.
 */
@DatabaseTable(tableName = "ContactUserMapTable")
public class ContactUserMap {

    /**
     * The database generates the row key on insert; it has no JSON name and no getter.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @SerializedName("uid")
    @DatabaseField(columnName = "uid")
    private String uid;

    @SerializedName("appKey")
    @DatabaseField(columnName = "appKey")
    private String appKey;

    @SerializedName("groupId")
    @DatabaseField(columnName = "groupId")
    private int groupId;

    @SerializedName("user")
    private OrganizationUser user;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public OrganizationUser getUser() {
        return user;
    }

    public void setUser(OrganizationUser user) {
        this.user = user;
    }
}
