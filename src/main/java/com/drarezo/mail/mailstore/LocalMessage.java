/*
 * Rebuilds a message from one joined row of LocalFolder.query. Headers and flags come from
 * columns, and the body is a multipart whose first part holds the stored HTML, followed by one
 * body-less part per attachments JSON entry. Flag changes go through LocalFolder.setFlagLocally so
 * the row follows the in-memory flags.
 */
package com.drarezo.mail.mailstore;

import android.database.Cursor;

import com.drarezo.mail.activity.MessageReference;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.TextBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * A message of the local store: its row's headers and flags, and as body a multipart of the HTML
 * text and the attachments' parts (their bodies are fetched from the server when wanted).
 */
public class LocalMessage extends com.melletix.k9.mail.internet.MimeMessage {
    /**
     * This order fixes the cursor indexes the constructor reads, from 0 (id) to 14
     * (extra_headers). LocalFolder.query appends folder_name as index 15, so adding a column here
     * shifts that index.
     */
    static final String COLUMNS = "m.id, m.uid, m.subject, m.date, m.sender_list, m.to_list, m.cc_list, m.bcc_list,"
            + " m.read, m.flagged, m.html_content, m.attachments, m.answered, m.forwarded, m.extra_headers";
    /** Headers kept for sending a reply or forward from the outbox. */
    static final String[] EXTRA_HEADERS = {"In-Reply-To", "Reply_Type"};

    private final long databaseId;
    private final LocalFolder folder;

    LocalMessage(LocalFolder folder, Cursor cursor) throws MessagingException {
        this.folder = folder;
        // Sets the inherited folder field as well, so the typed field and the inherited one hold
        // the same folder.
        this.mFolder = folder;
        databaseId = cursor.getLong(0);
        mUid = cursor.getString(1);
        setHeader("Subject", cursor.getString(2));
        mSentDate = new Date(cursor.getLong(3));
        setHeader("From", cursor.getString(4));
        setHeader("To", cursor.getString(5));
        setHeader("CC", cursor.getString(6));
        setHeader("BCC", cursor.getString(7));
        // Calls super.setFlag, not this class's setFlag, so loading does not write the flags back
        // to the database or notify observers.
        super.setFlag(Flag.SEEN, cursor.getInt(8) == 1);
        super.setFlag(Flag.FLAGGED, cursor.getInt(9) == 1);
        super.setFlag(Flag.ANSWERED, cursor.getInt(12) == 1);
        MimeMultipart body = new MimeMultipart("local-" + databaseId);
        // The HTML part must stay first because getHtml reads body part 0. A null column becomes
        // empty text.
        body.addBodyPart(new MimeBodyPart(new TextBody(cursor.getString(10) == null ? "" : cursor.getString(10)), "text/html"));
        try {
            JSONArray parts = new JSONArray(cursor.getString(11) == null ? "[]" : cursor.getString(11));
            for (int i = 0; i < parts.length(); i++) {
                JSONObject json = parts.getJSONObject(i);
                // Attachment parts carry only the headers and server link from their JSON entry;
                // their body is null.
                MimeBodyPart part = new MimeBodyPart(null);
                part.addHeader("Content-Type", json.getString("type"));
                if (json.has("disposition")) {
                    part.addHeader("Content-Disposition", json.getString("disposition"));
                }
                if (json.has("contentId")) {
                    part.addHeader("Content-ID", json.getString("contentId"));
                }
                // optString with a null fallback leaves the link null when the entry has none.
                part.setServerExtra(json.optString("link", null));
                body.addBodyPart(part);
            }
        } catch (JSONException e) {
            throw new MessagingException("Bad attachments of message " + mUid, e);
        }
        mBody = body;
        // Keeps the HTML as server extra. When this message is stored again, as copyMessages does,
        // storeMessage falls back to it if the viewable parts give no text.
        setServerExtra(getHtml());
        try {
            // Only the headers named in EXTRA_HEADERS are restored; other keys in the JSON are
            // ignored.
            JSONObject headers = new JSONObject(cursor.getString(14) == null ? "{}" : cursor.getString(14));
            for (String name : EXTRA_HEADERS) {
                if (headers.has(name)) {
                    setHeader(name, headers.getString(name));
                }
            }
        } catch (JSONException e) {
            throw new MessagingException("Bad headers of message " + mUid, e);
        }
    }

    public long getDatabaseId() {
        return databaseId;
    }

    public long getId() {
        return databaseId;
    }

    @Override
    public LocalFolder getFolder() {
        return folder;
    }

    /** The HTML text of the message. */
    public String getHtml() {
        return ((TextBody) ((MimeMultipart) mBody).getBodyParts().get(0).getBody()).getText();
    }

    /** Sets the flag here, in the store and (for read, flagged and deleted) nowhere else. */
    @Override
    public void setFlag(Flag flag, boolean set) throws MessagingException {
        super.setFlag(flag, set);
        folder.setFlagLocally(databaseId, flag, set);
    }

    public MessageReference makeMessageReference() {
        return new MessageReference(folder.getAccountUuid(), folder.getName(), mUid, null);
    }
}
