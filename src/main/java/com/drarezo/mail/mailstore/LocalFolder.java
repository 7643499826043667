/*
 * Reads and writes one folder's rows in the local SQLite store: settings go in table folders, and
 * messages are stored in table messages and read through the view message_list joined back to
 * messages. Message queries are built from where() and whereArgs(), which select the folder's own
 * undeleted rows or, for the flagged pseudo folder, the account's flagged rows in every folder, so
 * each added condition's placeholders must follow theirs. The open mode is only kept in memory,
 * and no method here requires open() first. Message writes notify observers of
 * EmailProvider.CONTENT_URI once they are done.
 */
package com.drarezo.mail.mailstore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.text.TextUtils;

import com.drarezo.mail.Account;
import com.drarezo.mail.provider.EmailProvider;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessageRetrievalListener;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MessageExtractor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A folder of the local store. The pseudo folder "K9Mail-FLAGGED" has no row: it stands for the
 * account's flagged messages of every folder.
 */
public class LocalFolder extends Folder<LocalMessage> {
    /**
     * where() and whereArgs() switch on this name to select the flagged rows of every folder of
     * the account.
     */
    public static final String FLAGGED_FOLDER = "K9Mail-FLAGGED";
    /**
     * This is the longest preview kept, in characters; longer text is cut off.
     */
    private static final int PREVIEW_LENGTH = 512;

    private final LocalStore store;
    private final String name;
    /**
     * -1 means closed. open stores any mode given, and isOpen only checks that it is not negative.
     */
    private int mode = -1;

    LocalFolder(LocalStore store, String name) {
        this.store = store;
        this.name = name;
    }

    private SQLiteDatabase db() {
        return store.getDatabase();
    }

    public String getAccountUuid() {
        return store.getAccount().getUuid();
    }

    private void notifyChange() {
        store.getContext().getContentResolver().notifyChange(EmailProvider.CONTENT_URI, null);
    }

    /** The folder's row id, or -1 when it is not in the store. */
    public long getId() {
        // The id is looked up on every call instead of cached, so a row created or deleted through
        // another LocalFolder object is seen at once.
        try (Cursor cursor = db().rawQuery("SELECT id FROM folders WHERE account_uuid = ? AND name = ?",
                new String[] {getAccountUuid(), name})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /**
     * Used by writes that need a real row. The flagged pseudo folder has none, so it throws here.
     */
    private long requireId() throws MessagingException {
        long id = getId();
        if (id < 0) {
            throw new MessagingException("Folder " + name + " is not in the local store");
        }
        return id;
    }

    private String folderColumn(String column) {
        // The column name is concatenated into the SQL, so only the fixed names used in this class
        // may be passed. A missing folder row gives null.
        try (Cursor cursor = db().rawQuery("SELECT " + column + " FROM folders WHERE account_uuid = ? AND name = ?",
                new String[] {getAccountUuid(), name})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private void setFolderColumn(String column, Object value) {
        ContentValues values = new ContentValues();
        // Values are stored as text. The integer affinity of visible_limit and more_messages turns
        // "20" or "1" back into integers, which folderColumn reads as "20" or "1". Updating a
        // missing row changes nothing.
        values.put(column, value == null ? null : value.toString());
        db().update("folders", values, "account_uuid = ? AND name = ?", new String[] {getAccountUuid(), name});
    }

    @Override
    public void open(int mode) throws MessagingException {
        this.mode = mode;
    }

    @Override
    public void close() {
        mode = -1;
    }

    @Override
    public boolean isOpen() {
        return mode >= 0;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public boolean create(FolderType type) throws MessagingException {
        if (exists()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("account_uuid", getAccountUuid());
        values.put("name", name);
        db().insert("folders", null, values);
        return true;
    }

    @Override
    public boolean exists() throws MessagingException {
        return getId() >= 0;
    }

    @Override
    public String getName() {
        return name;
    }

    public FolderClass getDisplayClass() {
        return FolderClass.FIRST_CLASS;
    }

    /** The special folders of the account (and the flagged pseudo folder) form the top group. */
    public boolean isInTopGroup() {
        Account account = store.getAccount();
        // A null special-folder name does not match, because equals is called on this folder's own
        // name.
        return FLAGGED_FOLDER.equals(name) || name.equals(account.getInboxFolderName())
                || name.equals(account.getDraftsFolderName()) || name.equals(account.getSentFolderName())
                || name.equals(account.getTrashFolderName()) || name.equals(account.getSpamFolderName());
    }

    public void setLastSelectedFolderName(String destFolderName) {
        setFolderColumn("last_selected_folder", destFolderName);
    }

    public String getLastSelectedFolderName() {
        return folderColumn("last_selected_folder");
    }

    public int getVisibleLimit() {
        String limit = folderColumn("visible_limit");
        // A missing row or a NULL column gives 20, the same as the table default.
        return limit == null ? 20 : Integer.parseInt(limit);
    }

    public void setVisibleLimit(int visibleLimit) {
        setFolderColumn("visible_limit", visibleLimit);
    }

    public boolean hasMoreMessages() {
        // Compares text: a stored 1 reads back as "1", and anything else, including a missing row,
        // means no.
        return "1".equals(folderColumn("more_messages"));
    }

    public void setMoreMessages(boolean moreMessages) {
        setFolderColumn("more_messages", moreMessages ? 1 : 0);
    }

    /** The selection of this folder's live messages in message_list. */
    private String where() {
        // Deleted rows are hidden from every list and count. The pseudo folder ignores
        // folder_name, so its selection has one placeholder fewer.
        return FLAGGED_FOLDER.equals(name) ? "account_uuid = ? AND flagged = 1 AND deleted = 0"
                : "account_uuid = ? AND folder_name = ? AND deleted = 0";
    }

    /**
     * Arguments go in placeholder order: the account uuid, then the folder name unless this is the
     * pseudo folder, then the caller's extra arguments, whose condition must come after where().
     */
    private String[] whereArgs(String... more) {
        List<String> args = new ArrayList<>();
        args.add(getAccountUuid());
        if (!FLAGGED_FOLDER.equals(name)) {
            args.add(name);
        }
        Collections.addAll(args, more);
        return args.toArray(new String[0]);
    }

    private int count(String condition) {
        // No extra arguments are passed, so the conditions given here may hold only literals and
        // no placeholders.
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM message_list WHERE " + where() + condition, whereArgs())) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Override
    public int getMessageCount() {
        return count("");
    }

    @Override
    public int getUnreadMessageCount() {
        return count(" AND read = 0");
    }

    @Override
    public int getFlaggedMessageCount() {
        return count(" AND flagged = 1");
    }

    @Override
    public int getUnreadFlaggedMessageCount() {
        return count(" AND read = 0 AND flagged = 1");
    }

    private List<LocalMessage> query(String condition, String... args) throws MessagingException {
        List<LocalMessage> messages = new ArrayList<>();
        // messages and message_list share column names such as id and uid, so the regex prefixes
        // every word before "=" or "LIKE" with "v.". For example, " AND uid = ?" becomes " AND
        // v.uid = ?".
        try (Cursor cursor = db().rawQuery("SELECT " + LocalMessage.COLUMNS + ", v.folder_name FROM message_list v"
                + " JOIN messages m ON m.id = v.id WHERE " + where().replaceAll("(\\w+) (=|LIKE)", "v.$1 $2")
                + condition.replaceAll("(\\w+) (=|LIKE)", "v.$1 $2") + " ORDER BY v.date DESC", whereArgs(args))) {
            while (cursor.moveToNext()) {
                // Index 15 is v.folder_name, which comes after the 15 LocalMessage columns.
                // Messages of the flagged folder get their real folder, so moveMessagesLocally can
                // find each one's source.
                LocalFolder folder = FLAGGED_FOLDER.equals(name) ? store.getFolder(cursor.getString(15)) : this;
                messages.add(new LocalMessage(folder, cursor));
            }
        }
        return messages;
    }

    @Override
    public LocalMessage getMessage(String uid) throws MessagingException {
        // UNIQUE (folder_id, uid) allows one row per folder, but the pseudo folder spans folders,
        // so the newest match by date is taken.
        List<LocalMessage> messages = query(" AND uid = ?", uid);
        return messages.isEmpty() ? null : messages.get(0);
    }

    public LocalMessage getMessageById(long id) throws MessagingException {
        List<LocalMessage> messages = query(" AND id = ?", String.valueOf(id));
        return messages.isEmpty() ? null : messages.get(0);
    }

    @Override
    public List<LocalMessage> getMessages(int start, int end, Date earliestDate, MessageRetrievalListener<LocalMessage> listener)
            throws MessagingException {
        return query("");
    }

    public List<LocalMessage> getMessages() throws MessagingException {
        return query("");
    }

    @Override
    public boolean areMoreMessagesAvailable(int indexOfOldestMessage, Date earliestDate) {
        return hasMoreMessages();
    }

    /**
     * Stores the messages (a message already here by its uid is replaced): headers, flags, a text
     * preview of the HTML body and the attachments' parts. Returns null: the uids stay.
     */
    @Override
    public Map<String, String> appendMessages(List<? extends Message> messages) throws MessagingException {
        // Fails before the transaction starts when the folder row is missing, so nothing is
        // written.
        long folderId = requireId();
        SQLiteDatabase db = db();
        // The whole batch is one transaction: if any message throws, endTransaction rolls every
        // insert back and notifyChange is skipped.
        db.beginTransaction();
        try {
            for (Message message : messages) {
                storeMessage(db, folderId, message);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange();
        return null;
    }

    private void storeMessage(SQLiteDatabase db, long folderId, Message message) throws MessagingException {
        List<Part> viewables = new ArrayList<>();
        List<Part> attachments = new ArrayList<>();
        // Viewable parts become the HTML body. Attachment parts are kept only as JSON entries of
        // type, server link, disposition and Content-ID.
        MessageExtractor.findViewablesAndAttachments(message, viewables, attachments);
        StringBuilder html = new StringBuilder();
        for (Part part : viewables) {
            String text = MessageExtractor.getTextFromPart(part);
            if (text != null) {
                html.append(text);
            }
        }
        // When the viewables give no text, the HTML falls back to the message's server extra,
        // which LocalMessage sets to its stored HTML.
        if (html.length() == 0 && message.getServerExtra() != null) {
            html.append(message.getServerExtra());
        }
        JSONObject headers = new JSONObject();
        JSONArray parts = new JSONArray();
        int attachmentCount = 0;
        try {
            for (Part part : attachments) {
                JSONObject json = new JSONObject().put("type", part.getContentType()).put("link", part.getServerExtra());
                if (part.getDisposition() != null) {
                    json.put("disposition", part.getDisposition());
                    // Only parts with a disposition count as attachments; a part with just a
                    // Content-ID is stored but not counted.
                    attachmentCount++;
                }
                if (part.getHeader("Content-ID").length > 0) {
                    // The first Content-ID header is kept as received, angle brackets included;
                    // AttachmentResolver strips them when it looks one up.
                    json.put("contentId", part.getHeader("Content-ID")[0]);
                }
                parts.put(json);
            }
            for (String name : LocalMessage.EXTRA_HEADERS) {
                if (message.getHeader(name).length > 0) {
                    headers.put(name, message.getHeader(name)[0]);
                }
            }
        } catch (JSONException e) {
            throw new MessagingException("Cannot keep the attachments of " + message.getUid(), e);
        }
        // Tags are stripped and whitespace runs collapsed, so "<p>Hi</p> <p>  there</p>" gives "Hi
        // there".
        String preview = Html.fromHtml(html.toString()).toString().replaceAll("\\s+", " ").trim();
        Date sent = message.getSentDate();
        ContentValues values = new ContentValues();
        values.put("folder_id", folderId);
        values.put("uid", message.getUid());
        values.put("subject", message.getSubject());
        // A message without a sent date takes the time of storing for both date columns.
        values.put("date", sent == null ? System.currentTimeMillis() : sent.getTime());
        values.put("internal_date", sent == null ? System.currentTimeMillis() : sent.getTime());
        values.put("sender_list", Address.toEncodedString(message.getFrom()));
        values.put("to_list", Address.toEncodedString(message.getRecipients(Message.RecipientType.TO)));
        values.put("cc_list", Address.toEncodedString(message.getRecipients(Message.RecipientType.CC)));
        values.put("bcc_list", Address.toEncodedString(message.getRecipients(Message.RecipientType.BCC)));
        values.put("read", message.isSet(Flag.SEEN) ? 1 : 0);
        values.put("flagged", message.isSet(Flag.FLAGGED) ? 1 : 0);
        values.put("answered", message.isSet(Flag.ANSWERED) ? 1 : 0);
        // Storing a message again clears its deleted mark.
        values.put("deleted", 0);
        values.put("attachment_count", attachmentCount);
        // An empty preview after stripping is NONE; anything else is TEXT.
        values.put("preview_type", TextUtils.isEmpty(preview) ? DatabasePreviewType.NONE.getDatabaseValue()
                : DatabasePreviewType.TEXT.getDatabaseValue());
        values.put("preview", preview.length() > PREVIEW_LENGTH ? preview.substring(0, PREVIEW_LENGTH) : preview);
        values.put("html_content", html.toString());
        values.put("attachments", parts.toString());
        values.put("extra_headers", headers.toString());
        // For an existing folder and uid, SQLite REPLACE deletes the old row and inserts a new
        // one. The message then gets a new id, and all its values, flags included, come from the
        // incoming message.
        db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The uids of the folder's messages. */
    public List<String> getUids() {
        List<String> uids = new ArrayList<>();
        // Uses the same selection as the lists, so deleted rows are left out.
        try (Cursor cursor = db().rawQuery("SELECT uid FROM message_list WHERE " + where(), whereArgs())) {
            while (cursor.moveToNext()) {
                uids.add(cursor.getString(0));
            }
        }
        return uids;
    }

    /** Removes the messages of these uids from the folder. */
    public void destroyMessages(List<String> uids) throws MessagingException {
        // Requires a real row, so the pseudo folder cannot destroy messages this way. Uids not in
        // the folder delete nothing.
        long folderId = requireId();
        for (String uid : uids) {
            db().delete("messages", "folder_id = ? AND uid = ?", new String[] {String.valueOf(folderId), uid});
        }
        notifyChange();
    }

    void setFlagLocally(long messageId, Flag flag, boolean set) {
        // Only these four flags have a column. Any other flag changes nothing in the store and
        // sends no notification.
        String column = flag == Flag.SEEN ? "read" : flag == Flag.FLAGGED ? "flagged" : flag == Flag.ANSWERED
                ? "answered" : flag == Flag.DELETED ? "deleted" : null;
        if (column != null) {
            ContentValues values = new ContentValues();
            values.put(column, set ? 1 : 0);
            db().update("messages", values, "id = ?", new String[] {String.valueOf(messageId)});
            notifyChange();
        }
    }

    @Override
    public List<LocalMessage> search(String queryString, SearchCondition searchCondition, Set<Flag> requiredFlags,
            Set<Flag> forbiddenFlags) throws MessagingException {
        // A null query becomes "%%", which matches any non-null value in the four columns.
        String like = "%" + (queryString == null ? "" : queryString) + "%";
        StringBuilder condition = new StringBuilder(" AND (subject LIKE ? OR sender_list LIKE ? OR to_list LIKE ? OR preview LIKE ?)");
        appendFlagConditions(condition, requiredFlags, 1);
        appendFlagConditions(condition, forbiddenFlags, 0);
        // The four LIKE arguments fill the four placeholders in order. Flag conditions use
        // literals, so they add no arguments.
        return query(condition.toString(), like, like, like, like);
    }

    /**
     * value is 1 for required flags and 0 for forbidden ones, so requiring FLAGGED and forbidding
     * SEEN appends " AND flagged = 1 AND read = 0".
     */
    private static void appendFlagConditions(StringBuilder condition, Set<Flag> flags, int value) {
        if (flags == null) {
            return;
        }
        for (Flag flag : flags) {
            String column = flag == Flag.SEEN ? "read" : flag == Flag.FLAGGED ? "flagged" : flag == Flag.ANSWERED
                    ? "answered" : flag == Flag.DELETED ? "deleted" : null;
            if (column != null) {
                condition.append(" AND ").append(column).append(" = ").append(value);
            }
        }
    }

    @Override
    public void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value) throws MessagingException {
        for (Message message : messages) {
            // Messages that are not LocalMessage objects are matched by uid in this folder, and
            // those not found are skipped. Each flag is written and notified separately.
            LocalMessage local = message instanceof LocalMessage ? (LocalMessage) message : getMessage(message.getUid());
            if (local != null) {
                for (Flag flag : flags) {
                    local.setFlag(flag, value);
                }
            }
        }
    }

    @Override
    public void setFlags(Set<Flag> flags, boolean value) throws MessagingException {
        setFlags(getMessages(), flags, value);
    }

    @Override
    public String getUidFromMessageId(Message message) {
        return null;
    }

    /** Local messages are complete: nothing to fetch. */
    @Override
    public void fetch(List<LocalMessage> messages, FetchProfile fp, MessageRetrievalListener<LocalMessage> listener) {
    }

    @Override
    public void fetchPart(Message message, Part part, MessageRetrievalListener<Message> listener) {
    }

    /** Moves the messages to the folder of that name (created when missing). */
    public void moveMessagesLocally(List<? extends Message> messages, String destination) throws MessagingException {
        // The destination row must exist before its id is read, so create runs first; it does
        // nothing if the folder is already there.
        LocalFolder dest = store.getFolder(destination);
        dest.create(FolderType.HOLDS_MESSAGES);
        ContentValues values = new ContentValues();
        values.put("folder_id", dest.getId());
        // The pseudo folder has no id of its own, so each message's source is the folder it was
        // loaded from.
        long folderId = FLAGGED_FOLDER.equals(name) ? -1 : requireId();
        for (Message message : messages) {
            long sourceId = FLAGGED_FOLDER.equals(name)
                    ? store.getFolder(message.getFolder().getName()).requireId() : folderId;
            // A move within one folder is skipped, because the delete below would remove the
            // message itself.
            if (sourceId == dest.getId()) {
                continue;
            }
            // Removes any copy with the same uid in the destination first, so the update does not
            // break UNIQUE (folder_id, uid).
            db().delete("messages", "folder_id = ? AND uid = ?", new String[] {String.valueOf(dest.getId()), message.getUid()});
            db().update("messages", values, "folder_id = ? AND uid = ?", new String[] {String.valueOf(sourceId), message.getUid()});
        }
        notifyChange();
    }

    @Override
    public Map<String, String> moveMessages(List<? extends Message> messages, Folder folder) throws MessagingException {
        moveMessagesLocally(messages, folder.getName());
        return null;
    }

    @Override
    public Map<String, String> copyMessages(List<? extends Message> messages, Folder folder) throws MessagingException {
        // Copies are stored anew through appendMessages, so they get new rows and ids while the
        // originals stay.
        LocalFolder dest = store.getFolder(folder.getName());
        dest.create(FolderType.HOLDS_MESSAGES);
        dest.appendMessages(messages);
        return null;
    }

    @Override
    public void delete(List<? extends Message> messages, String trashFolderName) throws MessagingException {
        // With no trash folder, or when deleting inside the trash, the rows are removed for good;
        // otherwise the messages move to the trash.
        if (trashFolderName == null || trashFolderName.equals(name)) {
            List<String> uids = new ArrayList<>();
            for (Message message : messages) {
                uids.add(message.getUid());
            }
            destroyMessages(uids);
        } else {
            moveMessagesLocally(messages, trashFolderName);
        }
    }

    @Override
    public void delete(boolean recurse) throws MessagingException {
        long folderId = getId();
        // Messages are deleted before the folder row. A missing folder gives id -1, which matches
        // no row.
        db().delete("messages", "folder_id = ?", new String[] {String.valueOf(folderId)});
        db().delete("folders", "id = ?", new String[] {String.valueOf(folderId)});
        notifyChange();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalFolder && ((LocalFolder) o).name.equals(name)
                && ((LocalFolder) o).getAccountUuid().equals(getAccountUuid());
    }

    @Override
    public int hashCode() {
        // Uses the name only, which stays consistent with equals because equal folders share a
        // name.
        return name.hashCode();
    }
}
