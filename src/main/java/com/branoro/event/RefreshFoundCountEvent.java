package com.branoro.event;

import com.branoro.map.sdk.rest.result.FindMenuList;

import java.util.List;

/**
 * The discover menu as the MAM server now gives it; the found tab shows it.
 */
public class RefreshFoundCountEvent {
    private List<FindMenuList> lists;

    public RefreshFoundCountEvent(List<FindMenuList> lists) {
        this.lists = lists;
    }

    public List<FindMenuList> getLists() {
        return lists;
    }
}
