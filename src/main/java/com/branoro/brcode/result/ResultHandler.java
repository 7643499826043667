/*
 * Keeps one parsed result for the activity that scanned it and exposes its type and display text.
 * addContact turns a card's fields into extras of an insert-or-edit intent and starts the contacts
 * app from that activity. Empty values are never sent.
 */
package com.branoro.brcode.result;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

/**
 * Holds a scanned result for the screen that scanned it; adds contact cards through the contacts app.
 */
public class ResultHandler {

    /**
     * The order matters: putAll pairs the i-th value with the i-th key, so the first number goes
     * to PHONE and the second to SECONDARY_PHONE.
     */
    private static final String[] PHONE_KEYS = {
            ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE,
    };
    private static final String[] EMAIL_KEYS = {
            ContactsContract.Intents.Insert.EMAIL,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL,
    };

    private final Activity activity;
    private final ParsedResult result;

    public ResultHandler(Activity activity, ParsedResult result) {
        this.activity = activity;
        this.result = result;
    }

    public ParsedResultType getType() {
        return result.getType();
    }

    public ParsedResult getResult() {
        return result;
    }

    public CharSequence getDisplayContents() {
        return result.getDisplayResult();
    }

    /**
     * Opens the contacts app's new-contact screen filled with the card's fields (three phones and
     * emails at most, as the insert screen takes).
     */
    public final void addContact(String[] names, String[] nicknames, String pronunciation, String[] phoneNumbers,
                                 String[] phoneTypes, String[] emails, String[] emailTypes, String note,
                                 String instantMessenger, String address, String addressType, String org,
                                 String title, String[] urls, String birthday, String[] geo) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // Only the first name is sent, and no name extra is sent when the array is null or empty.
        putExtra(intent, ContactsContract.Intents.Insert.NAME, names != null && names.length > 0 ? names[0] : null);
        putExtra(intent, ContactsContract.Intents.Insert.PHONETIC_NAME, pronunciation);
        putAll(intent, PHONE_KEYS, phoneNumbers);
        putAll(intent, EMAIL_KEYS, emails);
        // The note, first nickname, birthday, first URL and geo go into one notes field, each on
        // its own line.
        StringBuilder notes = new StringBuilder();
        if (note != null) {
            notes.append(note);
        }
        if (nicknames != null && nicknames.length > 0) {
            notes.append('\n').append(nicknames[0]);
        }
        if (birthday != null) {
            notes.append('\n').append(birthday);
        }
        if (urls != null && urls.length > 0) {
            notes.append('\n').append(urls[0]);
        }
        // Geo needs at least two entries and is written as "first,second".
        if (geo != null && geo.length > 1) {
            notes.append('\n').append(geo[0]).append(',').append(geo[1]);
        }
        // The trim removes the leading newline when there is no note. For example, a null note
        // with urls {"a"} builds "\na", which becomes "a".
        putExtra(intent, ContactsContract.Intents.Insert.NOTES, notes.toString().trim());
        putExtra(intent, ContactsContract.Intents.Insert.IM_HANDLE, instantMessenger);
        putExtra(intent, ContactsContract.Intents.Insert.POSTAL, address);
        putExtra(intent, ContactsContract.Intents.Insert.COMPANY, org);
        putExtra(intent, ContactsContract.Intents.Insert.JOB_TITLE, title);
        activity.startActivity(intent);
    }

    private static void putAll(Intent intent, String[] keys, String[] values) {
        if (values == null) {
            return;
        }
        // Stops at the shorter array. Four phone numbers fill only the three phone keys, and the
        // fourth is dropped.
        for (int i = 0; i < Math.min(keys.length, values.length); i++) {
            putExtra(intent, keys[i], values[i]);
        }
    }

    private static void putExtra(Intent intent, String key, String value) {
        // Null and empty values are skipped, so the insert screen leaves those fields blank.
        if (value != null && !value.isEmpty()) {
            intent.putExtra(key, value);
        }
    }
}
