/*
 * Plain mutable holder of a participant's display fields, with one getter and setter per field and
 * no checks, so each value may be null until set.
 */
package com.branoro.schedule.rest.result;

/** A participant row: head image key, name and position. */
public class PersonResult {
    private String icon;
    private String name;
    private String positionName;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
}
