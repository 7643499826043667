/*
 * Supplies the mailbox screen through one shared instance that holds no state. Each call looks up
 * the default account again from Preferences and takes its last selected folder. It then
 * classifies that folder for the UI and reads its rows from the local store's database into Mail
 * objects.
 */
package com.melletix.k9.midea;

import android.content.Context;
import android.database.Cursor;

import com.branoro.ConnectApplication;
import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalStore;

import java.util.ArrayList;

/**
 * The list the mailbox shows: the messages of the default account's current folder (the one last
 * opened in the mailbox) in the local store, newest first.
 */
public class DataStore {
    private static final DataStore INSTANCE = new DataStore();

    public static DataStore getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return ConnectApplication.getInstance();
    }

    private Account account() {
        return Preferences.getPreferences(context()).getDefaultAccount();
    }

    public String getFolderName() {
        Account account = account();
        return account == null ? null : account.getLastSelectedFolderName();
    }

    /**
     * Checks run in a fixed order: flagged view first, then drafts, sent, trash and spam. A name
     * equal to two special folders gets the earlier type. No account, no folder or no match gives
     * INBOX; a name equal to getSentFolderName() gives SENT.
     */
    public MailEvent.FolderType getType() {
        Account account = account();
        String name = getFolderName();
        if (account == null || name == null) {
            return MailEvent.FolderType.INBOX;
        } else if (name.equals(LocalFolder.FLAGGED_FOLDER)) {
            return MailEvent.FolderType.REDMAIL;
        } else if (name.equals(account.getDraftsFolderName())) {
            return MailEvent.FolderType.DRAFTS;
        } else if (name.equals(account.getSentFolderName())) {
            return MailEvent.FolderType.SENT;
        } else if (name.equals(account.getTrashFolderName())) {
            return MailEvent.FolderType.TRASH;
        } else if (name.equals(account.getSpamFolderName())) {
            return MailEvent.FolderType.JUNK;
        }
        return MailEvent.FolderType.INBOX;
    }

    public ArrayList<Mail> getList() {
        ArrayList<Mail> list = new ArrayList<>();
        Account account = account();
        String name = getFolderName();
        if (account == null || name == null) {
            return list;
        }
        // The flagged pseudo-folder is not a stored folder. It selects every flagged message of
        // the account across folders, so only the uuid is bound.
        boolean flagged = name.equals(LocalFolder.FLAGGED_FOLDER);
        String where = flagged ? "account_uuid = ? AND flagged = 1" : "account_uuid = ? AND folder_name = ?";
        String[] args = flagged ? new String[] {account.getUuid()} : new String[] {account.getUuid(), name};
        try (Cursor c = LocalStore.getDatabase(context()).rawQuery("SELECT id, uid, folder_id, folder_name, subject,"
                + " preview, date, sender_list, to_list, read, flagged, attachment_count FROM message_list WHERE "
                + where + " AND deleted = 0 ORDER BY date DESC", args)) {
            while (c.moveToNext()) {
                // Column indexes follow the SELECT order, so reordering the columns means changing
                // these reads. Read and flagged count as true only at 1, and attachments count as
                // soon as the count is above 0.
                list.add(new Mail(account, c.getLong(0), c.getString(1), c.getLong(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getLong(6), c.getString(7), c.getString(8), c.getInt(9) == 1,
                        c.getInt(10) == 1, c.getInt(11) > 0));
            }
        }
        return list;
    }
}
