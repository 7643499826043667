/*
 * Holds the one folder id whose folder is requested; left unset, it stays null.
 */
package com.melletix.k9.mail.store.exchange.request;

/** Body of getFolder. */
public class GetFolderRequest {
    private String folderId;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}
