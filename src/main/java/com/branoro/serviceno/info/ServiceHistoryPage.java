package com.branoro.serviceno.info;

/**
 * One page of a service's push history (get_sno_pushed_history_by_page). Its fields come with the
 * service chat screen that reads them.
 */
public class ServiceHistoryPage {
}
