package com.branoro.serviceno.info;

import java.util.List;

/**
 * The data of the get_menus_for_sno answer: the service's menu entries, in order.
 */
public class ServiceMenu {

    private List<ServiceMenuInfo> menus;

    public List<ServiceMenuInfo> getMenus() {
        return menus;
    }
}
