package com.melletix.k9.mail.store.exchange.request;

/** Body of saveDraft: the draft's fields, and the itemId of the draft it replaces (none for a new one). */
public class SaveDraftRequest extends SendMessageRequest {
    private String itemId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
