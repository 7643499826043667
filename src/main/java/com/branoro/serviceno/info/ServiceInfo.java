package com.branoro.serviceno.info;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A service number. The table name defaults to the class name, ServiceInfo, which the upgrade SQL
 * uses directly. The same object is read from the server's JSON (sid, title, summary, icon, letter).
 */
@DatabaseTable
public class ServiceInfo implements Serializable {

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
}
