/*
 * Holds the array of item ids to delete in one request; left unset, the array is null.
 */
package com.melletix.k9.mail.store.exchange.request;

/** Body of deleteMessages. */
public class DeleteMessageRequest {
    private String[] itemIds;

    public String[] getItemIds() {
        return itemIds;
    }

    public void setItemIds(String[] itemIds) {
        this.itemIds = itemIds;
    }
}
