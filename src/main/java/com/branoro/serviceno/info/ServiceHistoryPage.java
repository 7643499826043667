package com.branoro.serviceno.info;

import java.util.List;

/**
 * One page of a service's push history (get_sno_pushed_history_by_page), newest first.
 */
public class ServiceHistoryPage {

    private boolean hasNextPage;
    private List<ServicePushInfo> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<ServicePushInfo> getList() {
        return list;
    }
}
