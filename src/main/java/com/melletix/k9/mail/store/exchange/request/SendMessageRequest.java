/*
 * Carries a message to send: subject, text body, recipients as strings, and attachments as
 * ExAttachment objects, with hasAttachments as a separate int mark. SaveDraftRequest extends this
 * class with an item id, so fields added here are inherited by the draft body too.
 */
package com.melletix.k9.mail.store.exchange.request;

import java.util.List;

/** Body of sendMail. */
public class SendMessageRequest {
    private String subject;
    private String body;
    /**
     * Nothing here derives this from the attachments list, so callers must set both and keep them
     * in agreement.
     */
    private int hasAttachments;
    /**
     * ExAttachment can hold a link or string content; only what the caller fills in is present.
     */
    private List<com.melletix.k9.mail.store.exchange.model.ExAttachment> attachments;
    private String toRecipients;
    private String ccRecipients;
    private String bccRecipients;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(int hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public List<com.melletix.k9.mail.store.exchange.model.ExAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<com.melletix.k9.mail.store.exchange.model.ExAttachment> attachments) {
        this.attachments = attachments;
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
