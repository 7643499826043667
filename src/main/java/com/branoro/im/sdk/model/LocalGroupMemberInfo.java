/*
 * Holds a count and a list of team members; both have plain setters, so count is not derived from
 * the list's size.
 */
package com.branoro.im.sdk.model;

import java.util.List;

/**
 * Members of a team read from the local database.
 */
public class LocalGroupMemberInfo {
    private int count;
    private List<Member> members;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }
}
