/*
 * Wraps a server message for local use by copying its uid, sent date, body and the values of five
 * headers. It keeps the account and folder the message belongs to, so a MessageReference can be
 * made for it.
 */
package com.melletix.k9.mailstore;

import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.internet.MimeMessage;

/** A message as the app holds it for an account and folder: the server message's headers and body. */
public class LocalMessage extends MimeMessage {
    private final String accountUuid;
    private final String folderName;

    public LocalMessage(String accountUuid, String folderName, Message from) {
        this.accountUuid = accountUuid;
        this.folderName = folderName;
        this.mUid = from.getUid();
        // Every value of each listed header is copied; other headers are left out.
        for (String name : new String[] {"Subject", "From", "To", "CC", "Message-ID"}) {
            for (String value : from.getHeader(name)) {
                addHeader(name, value);
            }
        }
        this.mSentDate = from.getSentDate();
        this.mBody = from.getBody();
    }

    public MessageReference makeMessageReference() {
        return new MessageReference(accountUuid, folderName, mUid, null);
    }
}
