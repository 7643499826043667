/*
 * Carries the Discover entries, with each FindMenuList element being one entry.
 */
package com.branoro.map.sdk.rest.result;

import java.util.List;

public class FindSetting {

    private List<FindMenuList> findMenuList;

    public List<FindMenuList> getFindMenuList() {
        return findMenuList;
    }
}
