package com.branoro.model;

import java.util.List;

/**
 * One page of the org server's people search (organization/search).
 */
public class SearchPage {

    private long total;
    private List<OrganizationUser> list;

    public long getTotal() {
        return total;
    }

    public List<OrganizationUser> getList() {
        return list;
    }
}
