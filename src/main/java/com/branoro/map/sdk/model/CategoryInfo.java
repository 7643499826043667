/*
 * Maps one module category to a row of CategoryTable through ORMLite. Only the annotated fields
 * become columns, and name is the primary key, so there is one row per category name.
 */
package com.branoro.map.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A module category from app/widgets; modules name it in categoryName.
 */
@DatabaseTable(tableName = "CategoryTable")
public class CategoryInfo {

    /**
     * Not generated, so it has to be set before the row is saved; ORMLite uses it for updates and
     * lookups by id.
     */
    @DatabaseField(id = true)
    private String name;
    @DatabaseField
    private String alias;
    @DatabaseField
    private String icon;
    @DatabaseField
    private int seq;
    @DatabaseField
    private String summary;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
