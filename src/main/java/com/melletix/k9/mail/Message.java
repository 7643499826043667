/*
 * Holds what every message shares: the uid, the owning folder, a local flag set and a
 * server-specific extra string. Subclasses supply the headers, addresses, date and attachment
 * check. Flags live only in this object; setFlag edits the set and isSet reads it.
 */
package com.melletix.k9.mail;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

/** A mail message of a folder, known by its uid. */
public abstract class Message implements Part {

    public enum RecipientType {
        TO, CC, BCC
    }

    protected String mUid;
    protected Folder mFolder;
    /**
     * Starts empty and changes only through setFlag.
     */
    private final Set<Flag> mFlags = EnumSet.noneOf(Flag.class);
    private String mServerExtra;

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public Folder getFolder() {
        return mFolder;
    }

    public abstract String getSubject();

    public abstract Address[] getFrom();

    public abstract Address[] getRecipients(RecipientType type);

    public abstract Date getSentDate();

    public abstract boolean hasAttachments();

    public boolean isSet(Flag flag) {
        return mFlags.contains(flag);
    }

    public Set<Flag> getFlags() {
        // Callers get a copy, so changing the returned set leaves this message's flags alone.
        return EnumSet.copyOf(mFlags.isEmpty() ? EnumSet.noneOf(Flag.class) : mFlags);
    }

    public void setFlag(Flag flag, boolean set) throws MessagingException {
        if (set) {
            mFlags.add(flag);
        } else {
            mFlags.remove(flag);
        }
    }

    @Override
    public String getServerExtra() {
        return mServerExtra;
    }

    @Override
    public void setServerExtra(String serverExtra) {
        this.mServerExtra = serverExtra;
    }
}
