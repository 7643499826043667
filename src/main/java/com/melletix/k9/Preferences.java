/*
 * Stores mail accounts in one private SharedPreferences file through a single process-wide
 * instance: a comma-separated uuid list in order, each account as a Gson JSON string under its
 * uuid, and the list head copied as the default uuid. Reads walk the list and parse each JSON,
 * skipping uuids with no stored JSON. Saves append a new uuid and rewrite the JSON, and deletes
 * rebuild the list without the uuid. Every account method except newAccount is synchronized on the
 * instance, so list edits do not interleave.
 */
package com.melletix.k9;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melletix.k9.mail.K9MailLib;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The registry of mail accounts, kept in the "mail_accounts" preferences: the account uuids in
 * order under "accountUuids", each account as JSON under its uuid; the first is the default, whose
 * uuid is also kept under "defaultAccountUuid".
 */
public class Preferences {
    private static Preferences preferences;

    private final Context context;
    private final SharedPreferences storage;
    private final Gson gson = new Gson();

    private Preferences(Context context) {
        this.context = context;
        storage = context.getSharedPreferences("mail_accounts", Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getPreferences(Context context) {
        K9MailLib.setContext(context);
        // Rebuilt when no instance exists or the stored context is not the same object as the
        // given one's application context.
        if (preferences == null || preferences.context != context.getApplicationContext()) {
            preferences = new Preferences(context.getApplicationContext());
        }
        return preferences;
    }

    public synchronized List<Account> getAccounts() {
        List<Account> accounts = new ArrayList<>();
        // An empty list splits into one empty string, which the check below skips instead of
        // looking it up.
        for (String uuid : storage.getString("accountUuids", "").split(",")) {
            Account account = uuid.isEmpty() ? null : getAccount(uuid);
            if (account != null) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    public synchronized Account getAccount(String uuid) {
        String json = storage.getString(uuid, null);
        return json == null ? null : gson.fromJson(json, Account.class);
    }

    public synchronized Account getDefaultAccount() {
        List<Account> accounts = getAccounts();
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /** A new account, not yet saved. */
    public Account newAccount() {
        return new Account(UUID.randomUUID().toString());
    }

    public synchronized void saveAccount(Account account) {
        String uuids = storage.getString("accountUuids", "");
        // Wrapping both sides in commas matches whole entries only: with list "a,bc", uuid "b" is
        // not found in ",a,bc," and is appended.
        if (!("," + uuids + ",").contains("," + account.getUuid() + ",")) {
            uuids = uuids.isEmpty() ? account.getUuid() : uuids + "," + account.getUuid();
        }
        // The default is re-derived from the list head on each save, so it stays the first uuid in
        // the list.
        String defaultUuid = uuids.split(",")[0];
        storage.edit().putString("accountUuids", uuids).putString("defaultAccountUuid", defaultUuid)
                .putString(account.getUuid(), gson.toJson(account)).commit();
    }

    public synchronized void deleteAccount(Account account) {
        List<String> kept = new ArrayList<>();
        for (String uuid : storage.getString("accountUuids", "").split(",")) {
            if (!uuid.isEmpty() && !uuid.equals(account.getUuid())) {
                kept.add(uuid);
            }
        }
        SharedPreferences.Editor editor = storage.edit().putString("accountUuids", android.text.TextUtils.join(",", kept))
                .remove(account.getUuid());
        if (kept.isEmpty()) {
            editor.remove("defaultAccountUuid");
        } else {
            editor.putString("defaultAccountUuid", kept.get(0));
        }
        editor.commit();
    }

    public synchronized void deleteAllAccount() {
        for (Account account : getAccounts()) {
            deleteAccount(account);
        }
    }
}
