package com.branoro.im.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A local key/value setting of the account (table Setting); the key is unique so a save replaces
 * the earlier value.
 */
@DatabaseTable(tableName = "Setting")
public class IMSetting {
    @DatabaseField(id = true, columnName = "key")
    private String key;
    @DatabaseField(columnName = "value")
    private String value;
    @DatabaseField(columnName = "extra")
    private String extra;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
