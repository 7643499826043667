package com.branoro.type;

/**
 * What the contact chooser is opened for: picking members of a new group, sharing from a web page,
 * or sending a card or a QR picture into a chat.
 */
public enum OrganizationActionType {
    CREATE_GROUP,
    SHARE,
    SHARE_TO_MEIXIN
}
