/*
 * Holds the single item id of the message to fetch; left unset, it is null.
 */
package com.melletix.k9.mail.store.exchange.request;

/** Body of getMessage. */
public class FetchMessageRequest {
    private String itemId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
