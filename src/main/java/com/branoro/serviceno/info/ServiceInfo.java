package com.branoro.serviceno.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A service number. The table name defaults to the class name, ServiceInfo, which the upgrade SQL
 * uses directly. The same object is read from the server's JSON (sid, title, summary, icon, letter).
 */
@DatabaseTable
public class ServiceInfo implements Serializable, Parcelable {

    /**
     * ServicePushInfo's foreign column sid holds this id.
     */
    @DatabaseField(id = true)
    private Integer sid;

    @DatabaseField
    private String title;

    @DatabaseField
    private String summary;

    @DatabaseField
    private String icon;

    /**
     * The index letter the service lists are grouped by.
     */
    @DatabaseField
    private String letter;

    /**
     * 0 or 1. ServiceDao treats a row as subscribed only when this and isDeleted are both 0.
     */
    @DatabaseField
    private int isBlock;

    @DatabaseField
    private int isDeleted;

    public Integer getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public String getLetter() {
        return letter;
    }

    /** Passed to the web process (IServiceNo). */
    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            ServiceInfo info = new ServiceInfo();
            info.sid = (Integer) source.readValue(Integer.class.getClassLoader());
            info.title = source.readString();
            info.summary = source.readString();
            info.icon = source.readString();
            info.letter = source.readString();
            info.isBlock = source.readInt();
            info.isDeleted = source.readInt();
            return info;
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(sid);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(icon);
        dest.writeString(letter);
        dest.writeInt(isBlock);
        dest.writeInt(isDeleted);
    }
}
