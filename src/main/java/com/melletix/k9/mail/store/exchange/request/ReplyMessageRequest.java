/*
 * Carries a reply: the item id of the message replied to and the reply text.
 */
package com.melletix.k9.mail.store.exchange.request;

/** Body of replyMail. */
public class ReplyMessageRequest {
    private String itemId;
    private String body;
    /**
     * An int, not a boolean; left unset, it is 0.
     */
    private int replyAll;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getReplyAll() {
        return replyAll;
    }

    public void setReplyAll(int replyAll) {
        this.replyAll = replyAll;
    }
}
