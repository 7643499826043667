package com.melletix.k9.mail.store.exchange;

import android.text.TextUtils;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.BoundaryGenerator;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;
import com.melletix.k9.mail.store.exchange.model.ExMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.james.mime4j.codec.EncoderUtil;

public class ExchangeMessage extends MimeMessage {
    private ExMessage mExMessage;
    private SimpleDateFormat mDateFormat;
    private Date mSentDate;

    ExchangeMessage(String uid, Folder folder) {
        this.mUid = uid;
        this.mFolder = folder;
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    /**
     * Clears every header-derived field first, so parsing again replaces the earlier data instead
     * of appending to it. The body always becomes a multipart with one text/html part, followed by
     * any attachments.
     */
    public void parse(ExMessage exMessage) throws MessagingException {
        mHeader.clear();
        mFrom = null;
        mTo = null;
        mCc = null;
        mBcc = null;
        mReplyTo = null;
        mMessageId = null;
        mReferences = null;
        mInReplyTo = null;
        this.mSentDate = null;
        this.mBody = null;
        mExMessage = exMessage;
        BoundaryGenerator boundaryGenerator = BoundaryGenerator.getInstance();
        String boundary = boundaryGenerator.generateBoundary();
        addHeader("Content-Type", "multipart/mixed; boundary=\"" + boundary + "\"");
        addHeader("Message-ID", exMessage.getItemId());
        addHeader("Subject", exMessage.getSubject());
        addHeader("From", transferAddress(exMessage.getSender()));
        addHeader("To", transferAddress(exMessage.getToRecipients()));
        addHeader("CC", transferAddress(exMessage.getCcRecipients()));
        addHeader("BCC", transferAddress(exMessage.getBccRecipients()));
        if (!TextUtils.isEmpty(exMessage.getBody())) {
            // This counts characters of the body string, not encoded bytes. With an empty body,
            // mSize keeps its previous value.
            mSize = exMessage.getBody().length();
        }
        MimeMultipart mp = new MimeMultipart(boundary);
        mp.addBodyPart(new MimeBodyPart(new TextBody(mExMessage.getBody()), "text/html"));
        if (mExMessage.getAttachments() != null) {
            addAttachmentsToMessage(mp);
        }
        mBody = mp;
    }

    private String transferAddress(String addressStr) {
        if (TextUtils.isEmpty(addressStr)) {
            addressStr = null;
        } else {
            try {
                String[] array = addressStr.split(";");
                List<Address> addressList = new ArrayList<>();
                for (String s : array) {
                    if (!TextUtils.isEmpty(s) && s.contains("@")) {
                        addressList.add(new Address(s, s.split("@")[0]));
                    }
                }
                addressStr = Address.toEncodedString(addressList.toArray(new Address[0]));
            } catch (Exception ignore) {
            }
        }
        return addressStr;
    }

    private void addAttachmentsToMessage(final MimeMultipart mp) throws MessagingException {
        for (ExAttachment exAttachment : mExMessage.getAttachments()) {
            // The cast requires the owning folder to be an ExchangeFolder.
            Body body = new ExAttachmentBody(((ExchangeFolder) mFolder).getStore(), exAttachment);
            MimeBodyPart bp = new MimeBodyPart(body);

            String contentType;
            // Inline parts take their type from the file extension and get a Content-ID. Other
            // parts are octet-stream and get a Content-Disposition that carries the size.
            if (exAttachment.isInline()) {
                contentType = MimeUtility.getMimeTypeByExtension(exAttachment.getName());
            } else {
                contentType = "application/octet-stream";
            }
            // The file name is encoded on its own, apart from the other parameters
            bp.addHeader("Content-Type", String.format("%s;\r\n name=\"%s\"",
                    contentType,
                    EncoderUtil.encodeIfNecessary(exAttachment.getName(),
                            EncoderUtil.Usage.WORD_ENTITY, 7)));

            bp.setEncoding(MimeUtility.getEncodingforType(contentType));
            if (!exAttachment.isInline()) {
                bp.addHeader("Content-Disposition", String.format(
                        Locale.US,
                        "attachment;\r\n filename=\"%s\";\r\n size=%d",
                        EncoderUtil.encodeEncodedWord(exAttachment.getName(), null),
                        exAttachment.getSize()));
            } else {
                // Add the content-id header
                bp.addHeader("Content-ID",
                        String.format(Locale.US, "<%s>", exAttachment.getContentId()));
            }

            // ExchangeFolder.fetchPart reads this back as the attachment's download link.
            bp.setServerExtra(exAttachment.getLink());
            mp.addBodyPart(bp);
        }
    }

    /**
     * Set a message flag through the base implementation.
     *
     * @param flag    Flag to set.
     * @param set    If true, the flag is set. If false, the flag is removed.
     * @throws MessagingException
     */
    public void setFlagInternal(Flag flag, boolean set) throws MessagingException {
        super.setFlag(flag, set);
    }
    @Override
    public Date getSentDate() {
        // Parsed once and cached until the next parse(). A missing or unparseable date becomes the
        // current time and stays cached.
        if (mSentDate == null) {
            try {
                mSentDate = mDateFormat.parse(mExMessage.getDateTimeSent());
            } catch (Exception e) {
                mSentDate = new Date();
            }
        }
        return mSentDate;
    }
}
