/*
 * Declares what each store's folder must do: open in read-write or read-only mode, report counts,
 * and list, fetch, search, flag, append, copy, move and delete messages, all typed to the store's
 * Message subclass T. Failures come as MessagingException, and areMoreMessagesAvailable may also
 * throw IOException. Only copyMessages, moveMessages and toString have bodies here, so a store
 * that does not override copy or move gets null back.
 */
package com.melletix.k9.mail;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A mailbox folder of a store. */
public abstract class Folder<T extends Message> {
    /**
     * Mode values passed to open and reported by getMode.
     */
    public static final int OPEN_MODE_RW = 0;
    public static final int OPEN_MODE_RO = 1;

    public enum FolderClass {
        NONE, NO_CLASS, INHERITED, FIRST_CLASS, SECOND_CLASS
    }

    public enum FolderType {
        HOLDS_FOLDERS, HOLDS_MESSAGES
    }

    /** What a remote search looks at. */
    public enum SearchCondition {
        TO, FROM, SUBJECT, TEXT, NONE
    }

    public abstract void open(int mode) throws MessagingException;

    public abstract void close();

    public abstract boolean isOpen();

    public abstract int getMode();

    public abstract boolean create(FolderType type) throws MessagingException;

    public abstract boolean exists() throws MessagingException;

    public abstract int getMessageCount() throws MessagingException;

    public abstract int getUnreadMessageCount() throws MessagingException;

    public abstract int getFlaggedMessageCount() throws MessagingException;

    public abstract int getUnreadFlaggedMessageCount() throws MessagingException;

    public abstract T getMessage(String uid) throws MessagingException;

    /**
     * The message list screen calls this with 1 and the message count as the range, and with null
     * date and listener.
     */
    public abstract List<T> getMessages(int start, int end, Date earliestDate, MessageRetrievalListener<T> listener)
            throws MessagingException;

    public abstract boolean areMoreMessagesAvailable(int indexOfOldestMessage, Date earliestDate)
            throws IOException, MessagingException;

    public abstract Map<String, String> appendMessages(List<? extends Message> messages) throws MessagingException;

    public abstract List<T> search(String queryString, SearchCondition searchCondition, Set<Flag> requiredFlags,
            Set<Flag> forbiddenFlags) throws MessagingException;

    /**
     * This overload sets or clears the flags on the given messages; the next one takes no message
     * list.
     */
    public abstract void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value)
            throws MessagingException;

    public abstract void setFlags(Set<Flag> flags, boolean value) throws MessagingException;

    public abstract String getUidFromMessageId(Message message) throws MessagingException;

    public abstract void fetch(List<T> messages, FetchProfile fp, MessageRetrievalListener<T> listener)
            throws MessagingException;

    public abstract void fetchPart(Message message, Part part, MessageRetrievalListener<Message> listener)
            throws MessagingException;

    public abstract void delete(List<? extends Message> messages, String trashFolderName) throws MessagingException;

    public abstract void delete(boolean recurse) throws MessagingException;

    public abstract String getName();

    /** The uid map of the copies; null when the store does not report new uids. */
    public Map<String, String> copyMessages(List<? extends Message> messages, Folder folder) throws MessagingException {
        return null;
    }

    /**
     * Returns null too unless a store overrides it.
     */
    public Map<String, String> moveMessages(List<? extends Message> messages, Folder folder) throws MessagingException {
        return null;
    }

    @Override
    public String toString() {
        // Folders print as their name.
        return getName();
    }
}
