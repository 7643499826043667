/*
 * An immutable value passed between screens as a string: toIdentityString writes it and parse
 * reads it back. Each name is base64-encoded, so a ":" inside a folder name or uid cannot split
 * it. Equality and hash cover only account, folder and uid, so two references that differ only in
 * flag are equal.
 */
package com.drarezo.mail.activity;

import android.util.Base64;

import com.melletix.k9.mail.Flag;

import java.nio.charset.StandardCharsets;

/**
 * Names one message: account uuid, folder name and uid (and a flag the caller set on it). As a
 * string: "#:" then the base64 of each part, joined by ":".
 */
public class MessageReference {
    private static final String IDENTITY_VERSION = "#";
    private static final String SEPARATOR = ":";

    private final String accountUuid;
    private final String folderName;
    private final String uid;
    private final Flag flag;

    public MessageReference(String accountUuid, String folderName, String uid, Flag flag) {
        this.accountUuid = accountUuid;
        this.folderName = folderName;
        this.uid = uid;
        this.flag = flag;
    }

    public static MessageReference parse(String identity) {
        // A null string or one without the "#:" prefix gives null rather than an exception.
        if (identity == null || !identity.startsWith(IDENTITY_VERSION + SEPARATOR)) {
            return null;
        }
        String[] parts = identity.split(SEPARATOR);
        if (parts.length < 4) {
            return null;
        }
        // A fifth field, when present, holds the flag's name.
        Flag flag = parts.length > 4 ? Flag.valueOf(parts[4]) : null;
        return new MessageReference(decode(parts[1]), decode(parts[2]), decode(parts[3]), flag);
    }

    private static String decode(String part) {
        return new String(Base64.decode(part, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    private static String encode(String part) {
        return Base64.encodeToString(part.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Example: account "a", folder "INBOX", uid "7" and no flag give "#:YQ==:SU5CT1g=:Nw=="; parse
     * splits this into four fields and decodes each.
     */
    public String toIdentityString() {
        return IDENTITY_VERSION + SEPARATOR + encode(accountUuid) + SEPARATOR + encode(folderName) + SEPARATOR
                + encode(uid) + (flag == null ? "" : SEPARATOR + flag.name());
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getUid() {
        return uid;
    }

    public Flag getFlag() {
        return flag;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MessageReference)) {
            return false;
        }
        MessageReference other = (MessageReference) o;
        return accountUuid.equals(other.accountUuid) && folderName.equals(other.folderName) && uid.equals(other.uid);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals; concatenation can give different triples one
        // hash, and equals then tells them apart.
        return (accountUuid + folderName + uid).hashCode();
    }
}
