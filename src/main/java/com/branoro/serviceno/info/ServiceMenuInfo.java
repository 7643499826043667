package com.branoro.serviceno.info;

/**
 * One entry of a service's menu as the server sends it: a name, and either a keyword (key) the
 * entry sends as the user would, or a page (url) it opens. ServiceMenuDao caches lists of these as
 * JSON.
 */
public class ServiceMenuInfo {

    private String id;
    private String name;
    private String key;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
