package com.branoro.type;

/** What the contact chooser is opened for. */
public enum OrganizationActionType {
    CREATE_GROUP, SHARE_TO_MEIXIN, SHARE
}
