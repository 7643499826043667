package com.branoro.map.sdk.rest.result;

/**
 * One entry of the Discover page; entries sort by findMenuGroup, then seq.
 */
public class FindMenuList {

    private String findMenuGroup;
    private int seq;

    public String getFindMenuGroup() {
        return findMenuGroup;
    }

    public int getSeq() {
        return seq;
    }
}
