package com.branoro.map.sdk.rest.result;

/**
 * One entry of the Discover page; entries sort by findMenuGroup, then seq.
 */
public class FindMenuList {

    private String findMenuGroup;
    private int seq;
    private String name;
    private String icon;
    private String identifier;

    public String getFindMenuGroup() {
        return findMenuGroup;
    }

    public int getSeq() {
        return seq;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIdentifier() {
        return identifier;
    }
}
