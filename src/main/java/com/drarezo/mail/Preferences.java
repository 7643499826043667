/*
 * Wraps the saved mail-account registry. Each lookup wraps the found accounts in new Account
 * objects that carry this application context, and equality of those objects is by uuid.
 */
package com.drarezo.mail;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The registry of mail accounts, over the accounts the setup saved (com.melletix.k9.Preferences). */
public class Preferences {
    private final Context context;
    private final com.melletix.k9.Preferences preferences;

    private Preferences(Context context) {
        // Only the application context is kept, so a wrapper never holds on to the activity that
        // created it.
        this.context = context.getApplicationContext();
        preferences = com.melletix.k9.Preferences.getPreferences(context);
    }

    public static Preferences getPreferences(Context context) {
        return new Preferences(context);
    }

    public Account getAccount(String uuid) {
        com.melletix.k9.Account account = preferences.getAccount(uuid);
        // An unknown uuid yields null instead of a wrapper.
        return account == null ? null : new Account(context, account);
    }

    public Account getDefaultAccount() {
        com.melletix.k9.Account account = preferences.getDefaultAccount();
        return account == null ? null : new Account(context, account);
    }

    public List<Account> getAccounts() {
        List<Account> accounts = new ArrayList<>();
        for (com.melletix.k9.Account account : preferences.getAccounts()) {
            accounts.add(new Account(context, account));
        }
        return accounts;
    }
}
