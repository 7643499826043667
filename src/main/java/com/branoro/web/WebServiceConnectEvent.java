package com.branoro.web;

/**
 * Posted sticky by WebAidlManger once the binder pool of WebService is connected; the web
 * container waits for it before it asks for the interfaces.
 */
public class WebServiceConnectEvent {
}
