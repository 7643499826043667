package com.branoro.model;

import com.branoro.im.sdk.model.Member;

/**
 * A group member with the name and position the organisation gives it, for the sorted member list.
 */
public class GroupMemberSortModel {
    private Member member;
    private SortModel sortModel;

    public void setMember(Member member) {
        this.member = member;
    }

    public void setSortModel(SortModel sortModel) {
        this.sortModel = sortModel;
    }
}
