package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The user signed in to the MAM server, as returned by user/pwdlogin and user/autologin. Stored in
 * the table MapUserInfo of the map database and passed to the web process over AIDL.
 */
@DatabaseTable(tableName = "MapUserInfo")
public class MapUserInfo implements Parcelable {

    @DatabaseField(id = true)
    private String uid;
    @DatabaseField
    private String name;
    @DatabaseField
    private String fullDeptName;
    @DatabaseField
    private long lastLoginTime;

    /** The organisation user looked up for this user once (IApplicationImpl); not stored, not parcelled. */
    public transient Object arg;

    public static final Creator<MapUserInfo> CREATOR = new Creator<MapUserInfo>() {
        @Override
        public MapUserInfo createFromParcel(Parcel source) {
            return new MapUserInfo(source);
        }

        @Override
        public MapUserInfo[] newArray(int size) {
            return new MapUserInfo[size];
        }
    };

    public MapUserInfo() {
    }

    protected MapUserInfo(Parcel in) {
        uid = in.readString();
        name = in.readString();
        fullDeptName = in.readString();
        lastLoginTime = in.readLong();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullDeptName() {
        return fullDeptName;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(fullDeptName);
        dest.writeLong(lastLoginTime);
    }
}
