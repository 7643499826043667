/*
 * Plain holder for one gateway folder: its shown name and its folderId string, the same kind of
 * value that GetFolderRequest and MoveOrCopyMessagesRequest carry.
 */
package com.melletix.k9.mail.store.exchange.model;

/** A folder of the gateway's folder tree. */
public class ExFolder {
    private String displayName;
    private String folderId;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}
