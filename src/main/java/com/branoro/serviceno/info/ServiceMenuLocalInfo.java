package com.branoro.serviceno.info;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The menu cache of one service: the menu list as one JSON string, keyed by the sid as text.
 */
@DatabaseTable
public class ServiceMenuLocalInfo {

    @DatabaseField(id = true, columnName = "sid")
    private String serviceId;

    @DatabaseField
    private String content;

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
