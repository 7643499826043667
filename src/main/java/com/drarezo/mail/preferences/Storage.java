/*
 * Reads string and boolean settings from the app-private preferences file "mail_accounts"; there
 * are only getters, and the caller's default comes back for a missing key.
 */
package com.drarezo.mail.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/** The mail settings store: the preferences the account registry keeps (e.g. "defaultAccountUuid"). */
public class Storage {
    private final SharedPreferences preferences;

    private Storage(Context context) {
        preferences = context.getSharedPreferences("mail_accounts", Context.MODE_PRIVATE);
    }

    public static Storage getStorage(Context context) {
        // The application context is kept, so the wrapper never holds on to an activity.
        return new Storage(context.getApplicationContext());
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
