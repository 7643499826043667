package com.branoro.serviceno.info;

/**
 * The data of the get_menus_for_sno answer. Its fields come with the service chat screen that
 * reads them.
 */
public class ServiceMenu {
}
