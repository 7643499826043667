/*
 * Holds a display name with its pinyin, its index letters and a position name, all set by callers;
 * nothing here converts the name to pinyin or checks the letters. Being Serializable lets it
 * travel inside ContactSortModel, which is Serializable too.
 */
package com.branoro.model;

import java.io.Serializable;

/**
 * A name with its pinyin and index letter, used to sort and section contact lists.
 */
public class SortModel implements Serializable {

    private String name;
    private String pinyin;
    private String letters;
    private String positionName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
}
