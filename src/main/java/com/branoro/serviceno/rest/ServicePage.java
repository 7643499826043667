package com.branoro.serviceno.rest;

import com.branoro.serviceno.info.ServiceInfo;

import java.util.List;

/**
 * One page of the services the user has not subscribed to (get_un_sub_sno_list).
 */
public class ServicePage {

    private List<ServiceInfo> list;

    private boolean hasNextPage;

    public List<ServiceInfo> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
