package com.drarezo.mail.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/** The device's contacts, for the names of mail addresses. */
public class Contacts {
    private final Context context;

    private Contacts(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Contacts getInstance(Context context) {
        return new Contacts(context);
    }

    /** The display name the contacts give the address, or null (also when they may not be read). */
    public String getNameForAddress(String address) {
        if (address == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[] {ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.CommonDataKinds.Email.DATA + " = ?", new String[] {address}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
