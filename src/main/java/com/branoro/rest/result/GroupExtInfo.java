package com.branoro.rest.result;

/**
 * A group's extra info from the IM REST server: the URL of its head picture.
 */
public class GroupExtInfo {
    private String headPhoto;

    public String getHeadPhoto() {
        return headPhoto;
    }
}
