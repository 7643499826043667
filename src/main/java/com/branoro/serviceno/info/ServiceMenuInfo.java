package com.branoro.serviceno.info;

/**
 * One entry of a service's menu as the server sends it. ServiceMenuDao caches lists of these as
 * JSON; the fields come with the service chat screen that shows them.
 */
public class ServiceMenuInfo {
}
