/*
 * Implements Message over a MimeHeader: the subject and address getters take the first matching
 * field and unfold and decode it, and the addresses are then parsed with Address.unpack. Parsed
 * arrays are cached on first use; setRecipients writes its header and clears the To, CC and BCC
 * caches so later reads parse again. Sent date, size and body sit in plain fields rather than
 * coming from headers here.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Part;

import java.util.Date;

/** A message made of header fields and a body; the address fields are parsed from the headers. */
public class MimeMessage extends Message {
    protected MimeHeader mHeader = new MimeHeader();
    protected Address[] mFrom;
    protected Address[] mTo;
    protected Address[] mCc;
    protected Address[] mBcc;
    protected Address[] mReplyTo;
    protected String mMessageId;
    protected String[] mReferences;
    protected String[] mInReplyTo;
    protected Date mSentDate;
    protected Body mBody;
    protected int mSize;

    @Override
    public void addHeader(String name, String value) {
        mHeader.addHeader(name, value);
    }

    public void setHeader(String name, String value) {
        mHeader.setHeader(name, value);
    }

    @Override
    public String[] getHeader(String name) {
        return mHeader.getHeader(name);
    }

    @Override
    public String getSubject() {
        // Decoded on each call; unlike the addresses, the subject is not cached.
        return MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("Subject"));
    }

    public void setSubject(String subject) {
        setHeader("Subject", subject);
    }

    @Override
    public Address[] getFrom() {
        if (mFrom == null) {
            mFrom = Address.unpack(MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("From")));
        }
        return mFrom;
    }

    @Override
    public Address[] getRecipients(RecipientType type) {
        // Any type other than TO and CC reads the BCC field.
        switch (type) {
            case TO:
                if (mTo == null) {
                    mTo = Address.unpack(MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("To")));
                }
                return mTo;
            case CC:
                if (mCc == null) {
                    mCc = Address.unpack(MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("CC")));
                }
                return mCc;
            default:
                if (mBcc == null) {
                    mBcc = Address.unpack(MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("BCC")));
                }
                return mBcc;
        }
    }

    public void setRecipients(RecipientType type, Address[] addresses) {
        // Maps TO to "To", CC to "CC" and anything else to "BCC", the same names the getters read.
        String name = type == RecipientType.TO ? "To" : type == RecipientType.CC ? "CC" : "BCC";
        // A null or empty array removes the field instead of writing an empty value.
        setHeader(name, addresses == null || addresses.length == 0 ? null : Address.toEncodedString(addresses));
        // All three caches are cleared, not just the changed one, so each getter re-parses.
        mTo = null;
        mCc = null;
        mBcc = null;
    }

    @Override
    public Date getSentDate() {
        return mSentDate;
    }

    public void setSentDate(Date sentDate) {
        mSentDate = sentDate;
    }

    public int getSize() {
        return mSize;
    }

    @Override
    public boolean hasAttachments() {
        // Only direct children of a top-level multipart are checked, and only by their
        // disposition; a part with just a Content-ID is not counted here, though MessageExtractor
        // lists it as an attachment.
        if (mBody instanceof MimeMultipart) {
            for (Part part : ((MimeMultipart) mBody).getBodyParts()) {
                if (MessageExtractor.isAttachment(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getDisposition() {
        return mHeader.getFirstHeader("Content-Disposition");
    }

    @Override
    public String getContentType() {
        String contentType = mHeader.getFirstHeader("Content-Type");
        return contentType == null ? "text/plain" : contentType;
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    @Override
    public void setBody(Body body) {
        mBody = body;
    }
}
