package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One app setting in mc_config.db (ConfigBean): a key, its value as text, and the uid it belongs
 * to, empty for settings shared by all users.
 */
@DatabaseTable(tableName = "configinfo")
public class ConfigInfo {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "config_key")
    private String key;

    @DatabaseField(columnName = "config_value")
    private String value;

    @DatabaseField(columnName = "uid")
    private String uid = "";

    public ConfigInfo() {
    }

    public ConfigInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
