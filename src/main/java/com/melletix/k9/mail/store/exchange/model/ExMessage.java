/*
 * Plain holder for one message as read from the gateway, with a getter and setter per field and no
 * conversion. Dates, marks and address lists are kept in the form received.
 */
package com.melletix.k9.mail.store.exchange.model;

import java.util.List;

/** A message as the gateway sends it; address lists are "a@x;b@y". */
public class ExMessage {
    /**
     * The same kind of itemId string that the fetch, delete, move, reply and forward request
     * bodies carry.
     */
    private String itemId;
    /**
     * isRead and flag are plain ints, so an absent value reads as 0. The mark request uses Integer
     * instead, so an unset field there stays null.
     */
    private int isRead;
    private int flag;
    private String subject;
    private String sender;
    private String toRecipients;
    private String ccRecipients;
    private String bccRecipients;
    private String body;
    /**
     * Kept as the string received; nothing here parses it into a date.
     */
    private String dateTimeSent;
    /**
     * Null until set, so callers must handle a message with no list.
     */
    private List<ExAttachment> attachments;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDateTimeSent() {
        return dateTimeSent;
    }

    public void setDateTimeSent(String dateTimeSent) {
        this.dateTimeSent = dateTimeSent;
    }

    public List<ExAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<ExAttachment> attachments) {
        this.attachments = attachments;
    }
}
