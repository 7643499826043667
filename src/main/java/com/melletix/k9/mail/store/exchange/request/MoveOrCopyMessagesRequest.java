/*
 * One body serves both moving and copying: the item ids to act on and the id of the target folder.
 */
package com.melletix.k9.mail.store.exchange.request;

/** Body of moveMessages and copyMessages. */
public class MoveOrCopyMessagesRequest {
    private String[] itemIds;
    private String folderId;

    public String[] getItemIds() {
        return itemIds;
    }

    public void setItemIds(String[] itemIds) {
        this.itemIds = itemIds;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}
