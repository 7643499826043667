/*
 * Answers suggestion queries by reading every message of the account's inbox and sent folder from
 * its server store. Each sender, To and Cc address goes into a map keyed by lower-case address,
 * and the filter then picks rows from that map into a two-column cursor. A malformed URI or an
 * unknown account gives an empty cursor rather than an error. Insert, delete and update all throw.
 */
package com.drarezo.mail.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The people an account exchanges mail with, for recipient suggestions:
 * {@code CONTENT_URI/account/<uuid>/all/<filter>} gives rows (name, address) of the senders and
 * recipients of the account's inbox and sent folder on its server whose name or address contains
 * the filter. Read only.
 */
public class ContactsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.branoro.connect.mail.contacts";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"name", "address"});
        List<String> segments = uri.getPathSegments();
        // The path must be exactly account, uuid, all, filter; any other shape returns the
        // still-empty cursor.
        if (segments.size() != 4 || !"account".equals(segments.get(0)) || !"all".equals(segments.get(2))) {
            return cursor;
        }
        Account account = Preferences.getPreferences(getContext()).getAccount(segments.get(1));
        if (account == null) {
            return cursor;
        }
        // The filter is lower-cased so matching ignores case; the map keys are lower-cased the
        // same way.
        String filter = segments.get(3).toLowerCase(Locale.US);
        // Insertion order is kept, so rows come out in first-seen order, inbox before sent.
        Map<String, String> people = new LinkedHashMap<>();
        try {
            for (String folderName : new String[] {account.getInboxFolderName(), account.getSentFolderName()}) {
                if (folderName == null) {
                    continue;
                }
                Folder<? extends Message> folder = account.getRemoteStore().getFolder(folderName);
                try {
                    int count = folder.getMessageCount();
                    // A count of zero skips getMessages, which would otherwise be asked for the
                    // range 1 to 0.
                    for (Message message : count == 0 ? java.util.Collections.<Message>emptyList()
                            : folder.getMessages(1, count, null, null)) {
                        collect(people, message.getFrom());
                        collect(people, message.getRecipients(Message.RecipientType.TO));
                        collect(people, message.getRecipients(Message.RecipientType.CC));
                    }
                } finally {
                    // Each folder is closed even when reading it throws.
                    folder.close();
                }
            }
        } catch (Exception e) {
            // A failure stops the walk but is only logged; the people gathered before it are still
            // filtered and returned.
            android.util.Log.w("ContactsProvider", "contacts of " + account.getEmail() + ": " + e.getMessage());
        }
        // The account's own address is dropped so it is not offered as a suggestion.
        people.remove(account.getEmail() == null ? "" : account.getEmail().toLowerCase(Locale.US));
        for (Map.Entry<String, String> person : people.entrySet()) {
            if (person.getKey().contains(filter) || person.getValue().toLowerCase(Locale.US).contains(filter)) {
                // The address column holds the lower-cased key, not the address as written.
                cursor.addRow(new Object[] {person.getValue(), person.getKey()});
            }
        }
        return cursor;
    }

    /**
     * Keeps one entry per lower-case address. A later address with a personal name replaces the
     * value and one without does not, so "a@x" then "Ann <A@x>" leaves "a@x" → "Ann", and the
     * reverse order also keeps "Ann".
     */
    private static void collect(Map<String, String> people, Address[] addresses) {
        for (Address address : addresses) {
            String key = address.getAddress().toLowerCase(Locale.US);
            if (!people.containsKey(key) || address.getPersonal() != null) {
                people.put(key, address.getPersonal() == null ? address.getAddress() : address.getPersonal());
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
