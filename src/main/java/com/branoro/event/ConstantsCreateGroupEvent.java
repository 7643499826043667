package com.branoro.event;

/**
 * Members chosen for a new group from the groups screen (CreateGroupActivity from "CONSTANTS"): the
 * chooser's uids_identifier_json and the group name it was given, if any.
 */
public class ConstantsCreateGroupEvent {
    private final String json;
    private final String groupName;

    public ConstantsCreateGroupEvent(String json, String groupName) {
        this.json = json;
        this.groupName = groupName;
    }

    public String getJson() {
        return json;
    }

    public String getGroupName() {
        return groupName;
    }
}
