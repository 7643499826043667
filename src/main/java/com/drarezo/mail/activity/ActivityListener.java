/*
 * Receives the messaging controller's callbacks for one screen. Most callbacks are empty hooks;
 * only the mailbox-sync and outbox-send callbacks change state. They set or clear the loading
 * folder and the sending flag, then call informUserOfStatus, so a subclass that overrides
 * informUserOfStatus can redraw a status line from getLoadingFolder and isSending. A subclass that
 * overrides those sync or send callbacks must call super, or that state goes stale.
 */
package com.drarezo.mail.activity;

import android.content.Context;

import com.drarezo.mail.Account;
import com.drarezo.mail.mailstore.LocalFolder;
import com.melletix.k9.mail.Message;

import java.util.List;
import java.util.Map;

/**
 * What the messaging controller tells a screen: folder listing, mailbox sync, remote search,
 * sending and unread counts. The base keeps what is running (for a status line) and does nothing
 * else; screens override what they show.
 */
public class ActivityListener {
    /**
     * Set together when a sync starts and cleared together when it finishes or fails; only the
     * uuid is tested to tell whether a sync is running.
     */
    private String loadingFolderName;
    private String loadingAccountUuid;
    private boolean sending;

    /** The folder being synchronized ("account/folder"), or null. */
    public String getLoadingFolder() {
        // Example: account uuid "abc" syncing "INBOX" gives "abc/INBOX"; with no sync running this
        // is null.
        return loadingAccountUuid == null ? null : loadingAccountUuid + "/" + loadingFolderName;
    }

    public boolean isSending() {
        return sending;
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void enableProgressIndicator(boolean enable) {
    }

    public void informUserOfStatus() {
    }

    public void accountStatusChanged(Account account, int unreadMessageCount) {
    }

    public void folderStatusChanged(Account account, String folderName, int unreadMessageCount) {
    }

    public void listFoldersStarted(Account account) {
    }

    public void listFolders(Account account, List<LocalFolder> folders) {
    }

    public void listFoldersFailed(Account account, String message) {
    }

    public void listFoldersFinished(Account account) {
    }

    public void synchronizeMailboxStarted(Account account, String folder) {
        loadingAccountUuid = account.getUuid();
        loadingFolderName = folder;
        // State is updated before the status hook runs, so an override reading getLoadingFolder
        // sees the new folder.
        informUserOfStatus();
    }

    public void synchronizeMailboxProgress(Account account, String folder, int completed, int total) {
    }

    public void synchronizeMailboxFinished(Account account, String folder, int totalMessagesInMailbox, int numNewMessages) {
        loadingAccountUuid = null;
        loadingFolderName = null;
        informUserOfStatus();
    }

    public void synchronizeMailboxFailed(Account account, String folder, String message) {
        // A failed sync ends the loading state just as a finished one does, so the status line
        // does not keep showing the failed folder.
        loadingAccountUuid = null;
        loadingFolderName = null;
        informUserOfStatus();
    }

    public void sendPendingMessagesStarted(Account account) {
        sending = true;
        informUserOfStatus();
    }

    public void sendPendingMessagesCompleted(Account account) {
        sending = false;
        informUserOfStatus();
    }

    public void sendPendingMessagesFailed(Account account) {
        sending = false;
        informUserOfStatus();
    }

    public void remoteSearchStarted(String folder) {
    }

    public void remoteSearchServerQueryComplete(String folderName, int numResults, int maxResults) {
    }

    public void remoteSearchFinished(String folder, int numResults, int maxResults, Map<String, List<Message>> extraResults) {
    }

    public void remoteSearchFailed(String folder, String err) {
    }
}
