package com.drarezo.mail;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarezo.mail.mailstore.LocalStore;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.RemoteStore;

/**
 * One mail account as this version's screens see it: the account saved by the setup
 * (com.melletix.k9.Account: login, store URI, special folders) with its local store, its list
 * settings (sort, folder display mode) and the last folder opened.
 */
public class Account {

    public enum FolderMode {
        NONE, ALL, FIRST_CLASS, FIRST_AND_SECOND_CLASS, NOT_SECOND_CLASS
    }

    public enum SortType {
        SORT_DATE, SORT_ARRIVAL, SORT_SUBJECT, SORT_SENDER, SORT_UNREAD, SORT_FLAGGED, SORT_ATTACHMENT
    }

    private final Context context;
    private final com.melletix.k9.Account account;

    Account(Context context, com.melletix.k9.Account account) {
        this.context = context;
        this.account = account;
    }

    public String getUuid() {
        return account.getUuid();
    }

    public String getEmail() {
        return account.getEmail();
    }

    public RemoteStore getRemoteStore() throws MessagingException {
        return account.getRemoteStore();
    }

    public LocalStore getLocalStore() throws MessagingException {
        return LocalStore.getInstance(this, context);
    }

    public FolderMode getFolderDisplayMode() {
        return FolderMode.NOT_SECOND_CLASS;
    }

    public String getInboxFolderName() {
        return account.getInboxFolderName();
    }

    public String getDraftsFolderName() {
        return account.getDraftsFolderName();
    }

    public String getSentFolderName() {
        return account.getSentFolderName();
    }

    public String getTrashFolderName() {
        return account.getTrashFolderName();
    }

    public String getSpamFolderName() {
        return account.getSpamFolderName();
    }

    /** The local store lives in the app's own storage, so it is there whenever the app runs. */
    public boolean isAvailable(Context context) {
        return true;
    }

    /** Messages of a remote search loaded into the list at a time (the gateway's page size). */
    public int getRemoteSearchNumResults() {
        return 20;
    }

    private SharedPreferences settings() {
        return context.getSharedPreferences("mail_accounts", Context.MODE_PRIVATE);
    }

    public void setLastSelectedFolderName(String folderName) {
        settings().edit().putString(getUuid() + ".lastSelectedFolderName", folderName).apply();
    }

    public String getLastSelectedFolderName() {
        return settings().getString(getUuid() + ".lastSelectedFolderName", getInboxFolderName());
    }

    public SortType getSortType() {
        return SortType.valueOf(settings().getString(getUuid() + ".sortType", SortType.SORT_DATE.name()));
    }

    /** Newest first by date; the other orders ascending. */
    public boolean isSortAscending(SortType sortType) {
        return settings().getBoolean(getUuid() + ".sortAscending." + sortType.name(), sortType != SortType.SORT_DATE
                && sortType != SortType.SORT_ARRIVAL);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Account && ((Account) o).getUuid().equals(getUuid());
    }

    @Override
    public int hashCode() {
        return getUuid().hashCode();
    }
}
