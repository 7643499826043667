package com.drarezo.mail.activity;

import android.content.Context;

import com.drarezo.mail.Account;
import com.drarezo.mail.R;
import com.drarezo.mail.mailstore.LocalFolder;

/**
 * A folder as the mailbox shows it: name, display name, unread count and whether the server holds
 * more. Ordered special folders first (inbox, flagged, drafts, sent, trash, spam), then by
 * display name; equal by name.
 */
public class FolderInfoHolder implements Comparable<FolderInfoHolder> {
    public String name;
    public String displayName;
    public int unreadMessageCount = -1;
    public boolean loading;
    public boolean moreMessages;
    public LocalFolder folder;
    private int rank = 6;

    public FolderInfoHolder() {
    }

    public FolderInfoHolder(Context context, LocalFolder folder, Account account) {
        populate(context, folder, account, -1);
    }

    public FolderInfoHolder(Context context, LocalFolder folder, Account account, int unreadCount) {
        populate(context, folder, account, unreadCount);
    }

    public void populate(Context context, LocalFolder folder, Account account, int unreadCount) {
        this.folder = folder;
        name = folder.getName();
        displayName = getDisplayName(context, account, name);
        unreadMessageCount = unreadCount >= 0 ? unreadCount : folder.getUnreadMessageCount();
        setMoreMessagesFromFolder(folder);
        String[] special = {account.getInboxFolderName(), LocalFolder.FLAGGED_FOLDER, account.getDraftsFolderName(),
                account.getSentFolderName(), account.getTrashFolderName(), account.getSpamFolderName()};
        rank = 6;
        for (int i = 0; i < special.length; i++) {
            if (name.equals(special[i])) {
                rank = i;
                break;
            }
        }
    }

    public void setMoreMessagesFromFolder(LocalFolder folder) {
        moreMessages = folder.hasMoreMessages();
    }

    /** The name shown for a folder: the special folders' own names, the gateway's folder id left off. */
    public static String getDisplayName(Context context, Account account, String name) {
        if (name == null) {
            return null;
        }
        if (name.equals(account.getInboxFolderName())) {
            return context.getString(R.string.special_mailbox_name_inbox);
        } else if (LocalFolder.FLAGGED_FOLDER.equals(name)) {
            return context.getString(R.string.special_mailbox_name_flagged);
        } else if (name.equals(account.getDraftsFolderName())) {
            return context.getString(R.string.special_mailbox_name_drafts);
        } else if (name.equals(account.getSentFolderName())) {
            return context.getString(R.string.special_mailbox_name_sent);
        } else if (name.equals(account.getTrashFolderName())) {
            return context.getString(R.string.special_mailbox_name_trash);
        } else if (name.equals(account.getSpamFolderName())) {
            return context.getString(R.string.special_mailbox_name_spam);
        }
        int separator = name.indexOf("\u0005@");
        return separator < 0 ? name : name.substring(0, separator);
    }

    @Override
    public int compareTo(FolderInfoHolder o) {
        if (rank != o.rank) {
            return rank - o.rank;
        }
        String a = displayName == null ? name : displayName;
        String b = o.displayName == null ? o.name : o.displayName;
        return a.compareToIgnoreCase(b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FolderInfoHolder && name != null && name.equals(((FolderInfoHolder) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
