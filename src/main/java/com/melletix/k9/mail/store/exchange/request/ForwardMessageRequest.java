/*
 * Carries a forward: the item id of the message being forwarded, the text to send with it, and
 * three recipient strings, each set on its own.
 */
package com.melletix.k9.mail.store.exchange.request;

/** Body of forwardMail. */
public class ForwardMessageRequest {
    private String itemId;
    private String body;
    /**
     * Recipients are plain strings. Any left unset stay null, and no parsing or checking happens
     * here.
     */
    private String toRecipients;
    private String ccRecipients;
    private String bccRecipients;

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

    public String getToRecipients() {
        return toRecipients;
    }

    public void setToRecipients(String toRecipients) {
        this.toRecipients = toRecipients;
    }

    public String getCcRecipients() {
        return ccRecipients;
    }

    public void setCcRecipients(String ccRecipients) {
        this.ccRecipients = ccRecipients;
    }

    public String getBccRecipients() {
        return bccRecipients;
    }

    public void setBccRecipients(String bccRecipients) {
        this.bccRecipients = bccRecipients;
    }
}
