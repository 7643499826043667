package com.branoro.model;

import java.io.Serializable;

/**
 * One phone-book entry: the number and the sortable name it is listed under.
 */
public class ContactSortModel implements Serializable {

    private String number;
    private SortModel sortModel;

    public ContactSortModel(String number, SortModel sortModel) {
        this.number = number;
        this.sortModel = sortModel;
    }

    public String getNumber() {
        return number;
    }

    public SortModel getSortModel() {
        return sortModel;
    }
}
