/*
 * Keeps one shared instance per application context and runs every request as a task on a single
 * daemon thread, so tasks run one at a time in the order they were submitted. Each public
 * operation queues a runnable that reads and changes the account's local store, mirrors the change
 * on the remote store, and reports to the listeners registered with addListener plus the one given
 * with the call. Each task catches MessagingException itself and either logs it or reports it to
 * listeners as a failed step. A RuntimeException that escapes a task is logged by the queue
 * wrapper and does not stop the thread.
 */
package com.drarezo.mail.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.activity.ActivityListener;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.mailstore.LocalStore;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The mail engine of the screens: brings the folders and the newest messages of an account's
 * server store into its local store (a page of 20 at a time), sends what waits in the outbox, and
 * carries read/flag marks, deletes (moves to the trash) and moves to the server after changing
 * the local store. Work runs one task at a time off the main thread; listeners hear how it went.
 */
public class MessagingController {
    /**
     * Name of the local outbox folder. Bringing in the server's folder list never deletes it, and
     * flag changes and deletes in it never go to the server.
     */
    public static final String OUTBOX = "K9MAIL_INTERNAL_OUTBOX";
    private static final String TAG = "MailSDK";
    /**
     * Number of messages asked of the server per request when syncing, and the amount
     * loadMoreMessages adds to a folder's visible limit.
     */
    private static final int PAGE = 20;
    private static MessagingController instance;

    private final Context context;
    /**
     * Because there is a single thread, a task always sees the local store changes of the tasks
     * queued before it. As a daemon thread it does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "MessagingController");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * A copy-on-write set, so listeners can be added or removed from other threads while a task is
     * iterating over them.
     */
    private final Set<ActivityListener> listeners = new CopyOnWriteArraySet<>();

    private MessagingController(Context context) {
        this.context = context;
    }

    public static synchronized MessagingController getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Asking with a different application context replaces the instance; the old one's queue
        // and registered listeners are not carried over.
        if (instance == null || instance.context != app) {
            instance = new MessagingController(app);
        }
        return instance;
    }

    public void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ActivityListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listener again what is running now. */
    public void refreshListener(ActivityListener listener) {
        // Only the listener itself is asked; the controller keeps no record of running work.
        listener.informUserOfStatus();
    }

    /** The registered listeners plus the one given for this call. */
    private Set<ActivityListener> listeners(ActivityListener listener) {
        // A fresh copy per call, so the given listener never joins the registered set. A listener
        // that is both registered and given is told only once.
        Set<ActivityListener> all = new HashSet<>(listeners);
        if (listener != null) {
            all.add(listener);
        }
        return all;
    }

    /**
     * Runs the task inside a wrapper that logs a RuntimeException with the description, so it is
     * not left unseen in the Future. The returned Future lets a caller wait for the task or cancel
     * it.
     */
    private Future<?> put(final String description, final Runnable task) {
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, description + " failed", e);
                }
            }
        });
    }

    /** Sums the unread messages of the account's local folders and tells the listener. */
    public void getAccountStats(Context context, final Account account, final ActivityListener listener) {
        put("getAccountStats", new Runnable() {
            @Override
            public void run() {
                try {
                    int unread = 0;
                    // Only the local store is read, so the sum is only as fresh as the last sync;
                    // only the given listener hears it.
                    for (LocalFolder folder : account.getLocalStore().getPersonalNamespaces()) {
                        unread += folder.getUnreadMessageCount();
                    }
                    listener.accountStatusChanged(account, unread);
                } catch (MessagingException e) {
                    Log.e(TAG, "getAccountStats", e);
                }
            }
        });
    }

    public void getFolderUnreadMessageCount(final Account account, final String folderName, final ActivityListener listener) {
        put("getFolderUnreadMessageCount", new Runnable() {
            @Override
            public void run() {
                try {
                    int unread = account.getLocalStore().getFolder(folderName).getUnreadMessageCount();
                    listener.folderStatusChanged(account, folderName, unread);
                } catch (MessagingException e) {
                    Log.e(TAG, "getFolderUnreadMessageCount", e);
                }
            }
        });
    }

    /** New mail shows no notification of its own, so there is only the account's one to clear. */
    public void cancelNotificationsForAccount(Account account) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Cancels the notification tagged with the account's uuid and id 0.
            manager.cancel(account.getUuid(), 0);
        }
    }

    /**
     * Lists the account's local folders; when there are none yet or refreshRemote is set, the
     * folder list of the server is brought in first.
     */
    public void listFolders(final Account account, final boolean refreshRemote, final ActivityListener listener) {
        put("listFolders", new Runnable() {
            @Override
            public void run() {
                for (ActivityListener l : listeners(listener)) {
                    l.listFoldersStarted(account);
                }
                try {
                    LocalStore localStore = account.getLocalStore();
                    // An empty local folder list also makes the task fetch from the server, so the
                    // first listing of a new account comes from the server.
                    if (refreshRemote || localStore.getPersonalNamespaces().isEmpty()) {
                        refreshRemoteFolders(account);
                    }
                    List<LocalFolder> folders = localStore.getPersonalNamespaces();
                    for (ActivityListener l : listeners(listener)) {
                        // Each listener receives its own copy of the folder list.
                        l.listFolders(account, new ArrayList<>(folders));
                    }
                } catch (MessagingException e) {
                    for (ActivityListener l : listeners(listener)) {
                        l.listFoldersFailed(account, e.getMessage());
                    }
                    // Returning here skips listFoldersFinished, so a failed run ends with
                    // listFoldersFailed only.
                    return;
                }
                for (ActivityListener l : listeners(listener)) {
                    l.listFoldersFinished(account);
                }
            }
        });
    }

    /**
     * Creates locally each folder the server lists, then deletes any local folder the server
     * lacks, except the outbox. For example, with INBOX and Sent on the server and INBOX, Old and
     * the outbox here, only Old is deleted.
     */
    private void refreshRemoteFolders(Account account) throws MessagingException {
        LocalStore localStore = account.getLocalStore();
        Set<String> remoteNames = new HashSet<>();
        for (Folder<?> remote : account.getRemoteStore().getPersonalNamespaces(false)) {
            remoteNames.add(remote.getName());
            localStore.getFolder(remote.getName()).create(Folder.FolderType.HOLDS_MESSAGES);
        }
        for (LocalFolder local : localStore.getPersonalNamespaces()) {
            if (!remoteNames.contains(local.getName()) && !OUTBOX.equals(local.getName())) {
                local.delete(true);
            }
        }
    }

    /**
     * Brings the newest messages of the folder (as many as the local folder keeps, in pages of 20)
     * from the server into the local store, and forgets the local ones the server no longer has.
     */
    public void synchronizeMailbox(final Account account, final String folderName, final ActivityListener listener,
            Folder providedRemoteFolder) {
        put("synchronizeMailbox", new Runnable() {
            @Override
            public void run() {
                synchronizeMailboxSynchronous(account, folderName, listener);
            }
        });
    }

    private void synchronizeMailboxSynchronous(Account account, String folderName, ActivityListener listener) {
        for (ActivityListener l : listeners(listener)) {
            l.synchronizeMailboxStarted(account, folderName);
        }
        Folder<? extends Message> remoteFolder = null;
        try {
            LocalFolder localFolder = account.getLocalStore().getFolder(folderName);
            // Makes sure the local folder exists before its visible limit and uids are read.
            localFolder.create(Folder.FolderType.HOLDS_MESSAGES);
            remoteFolder = account.getRemoteStore().getFolder(folderName);
            remoteFolder.open(Folder.OPEN_MODE_RW);
            int remoteCount = remoteFolder.getMessageCount();
            // Never asks for more than the local folder's visible limit, or more than the server
            // holds.
            int wanted = Math.min(remoteCount, localFolder.getVisibleLimit());
            List<Message> remoteMessages = new ArrayList<>();
            // Pages walk backward from the newest message number. With 45 on the server and a
            // limit of 25, wanted is 25 and offsets 0 and 20 fetch 26–45 and 6–25, so whole pages
            // can bring in more than the limit: 40 here.
            for (int offset = 0; offset < wanted; offset += PAGE) {
                int end = remoteCount - offset;
                remoteMessages.addAll(remoteFolder.getMessages(Math.max(1, end - PAGE + 1), end, null, null));
                for (ActivityListener l : listeners(listener)) {
                    // Reports the count fetched so far against wanted, and the first number can
                    // pass the second, as in 40 of 25.
                    l.synchronizeMailboxProgress(account, folderName, remoteMessages.size(), wanted);
                }
            }
            List<String> known = localFolder.getUids();
            Set<String> remoteUids = new HashSet<>();
            int newMessages = 0;
            for (Message message : remoteMessages) {
                remoteUids.add(message.getUid());
                if (!known.contains(message.getUid())) {
                    newMessages++;
                }
            }
            List<String> gone = new ArrayList<>();
            for (String uid : known) {
                // A local uid missing from the fetched pages is destroyed unless it has the
                // K9LOCAL: prefix. Because only the newest pages are fetched, this also covers
                // local messages older than those pages.
                if (!remoteUids.contains(uid) && !uid.startsWith("K9LOCAL:")) {
                    gone.add(uid);
                }
            }
            localFolder.destroyMessages(gone);
            // Every fetched message is appended, including the ones already known here.
            localFolder.appendMessages(remoteMessages);
            // With 45 on the server and 40 fetched the folder is marked as having more.
            localFolder.setMoreMessages(remoteCount > remoteMessages.size());
            int unread = localFolder.getUnreadMessageCount();
            for (ActivityListener l : listeners(listener)) {
                // Finished receives the server's count and the number of fetched uids that were
                // unknown here before this sync.
                l.synchronizeMailboxFinished(account, folderName, remoteCount, newMessages);
                l.folderStatusChanged(account, folderName, unread);
            }
        } catch (MessagingException | RuntimeException e) {
            Log.e(TAG, "synchronizeMailbox " + folderName, e);
            for (ActivityListener l : listeners(listener)) {
                l.synchronizeMailboxFailed(account, folderName, e.getMessage());
            }
        } finally {
            // remoteFolder is null only when the failure came before the remote folder was
            // obtained, leaving nothing to close.
            if (remoteFolder != null) {
                remoteFolder.close();
            }
        }
    }

    /** Keeps 20 more messages of the folder and synchronizes it. */
    public void loadMoreMessages(final Account account, final String folderName, final ActivityListener listener) {
        put("loadMoreMessages", new Runnable() {
            @Override
            public void run() {
                try {
                    LocalFolder localFolder = account.getLocalStore().getFolder(folderName);
                    // If raising the limit fails, the sync below still runs with the old limit.
                    localFolder.setVisibleLimit(localFolder.getVisibleLimit() + PAGE);
                } catch (MessagingException e) {
                    Log.e(TAG, "loadMoreMessages", e);
                }
                // The sync runs inside this same task, so it reads the raised limit.
                synchronizeMailboxSynchronous(account, folderName, listener);
            }
        });
    }

    /** Sends the messages waiting in the account's outbox through its store, then drops them there. */
    public void sendPendingMessages(final Account account, final ActivityListener listener) {
        put("sendPendingMessages", new Runnable() {
            @Override
            public void run() {
                for (ActivityListener l : listeners(listener)) {
                    l.sendPendingMessagesStarted(account);
                }
                try {
                    LocalFolder outbox = account.getLocalStore().getFolder(OUTBOX);
                    // A missing outbox means nothing to send, and completion is still reported.
                    if (outbox.exists()) {
                        for (LocalMessage message : outbox.getMessages()) {
                            // Each message is sent on its own and removed only after its send
                            // returns. A failure partway leaves the failing message and the ones
                            // after it in the outbox, while the ones already sent are gone.
                            account.getRemoteStore().sendMessages(Collections.singletonList(message));
                            outbox.destroyMessages(Collections.singletonList(message.getUid()));
                        }
                    }
                    for (ActivityListener l : listeners(listener)) {
                        l.sendPendingMessagesCompleted(account);
                    }
                } catch (MessagingException | RuntimeException e) {
                    Log.e(TAG, "sendPendingMessages", e);
                    // After a failure listeners hear sendPendingMessagesFailed instead of
                    // completion.
                    for (ActivityListener l : listeners(listener)) {
                        l.sendPendingMessagesFailed(account);
                    }
                }
            }
        });
    }

    /**
     * Keeps the message as a draft in the account's Drafts folder, here and on the server (a
     * draft already there under its uid is replaced); here it then goes by the server's uid.
     */
    public void saveDraft(final Account account, final Message message) {
        put("saveDraft", new Runnable() {
            @Override
            public void run() {
                try {
                    String drafts = account.getDraftsFolderName();
                    LocalFolder localFolder = account.getLocalStore().getFolder(drafts);
                    localFolder.create(Folder.FolderType.HOLDS_MESSAGES);
                    message.setFlag(Flag.SEEN, true);
                    // The draft is stored here before the server is contacted, so a server failure
                    // still leaves the local draft, marked seen.
                    localFolder.appendMessages(Collections.singletonList(message));
                    Folder<? extends Message> remoteFolder = account.getRemoteStore().getFolder(drafts);
                    Map<String, String> uids;
                    try {
                        // The server's answer maps the message's uid to the uid it was given
                        // there, and the answer may be null.
                        uids = remoteFolder.appendMessages(Collections.singletonList(message));
                    } finally {
                        remoteFolder.close();
                    }
                    String uid = uids == null ? null : uids.get(message.getUid());
                    // When the server gave a different uid, the local copy is removed and stored
                    // again under that uid, which keeps the local and server uids the same.
                    if (uid != null && !uid.equals(message.getUid())) {
                        localFolder.destroyMessages(Collections.singletonList(message.getUid()));
                        message.setUid(uid);
                        localFolder.appendMessages(Collections.singletonList(message));
                    }
                } catch (MessagingException e) {
                    Log.e(TAG, "saveDraft", e);
                }
            }
        });
    }

    /** Sets the flag on the messages of these local ids, here and on the server. */
    public void setFlag(final Account account, final List<Long> messageIds, final Flag flag, final boolean newState) {
        put("setFlag", new Runnable() {
            @Override
            public void run() {
                try {
                    LocalStore localStore = account.getLocalStore();
                    // Groups the found messages by folder name in first-seen order, so each folder
                    // gets one flag update.
                    Map<String, List<LocalMessage>> byFolder = new LinkedHashMap<>();
                    for (long id : messageIds) {
                        // Ids whose folder or message cannot be found are skipped without a
                        // report.
                        LocalFolder folder = localStore.getFolderOfMessage(id);
                        LocalMessage message = folder == null ? null : folder.getMessageById(id);
                        if (message != null) {
                            if (!byFolder.containsKey(folder.getName())) {
                                byFolder.put(folder.getName(), new ArrayList<LocalMessage>());
                            }
                            byFolder.get(folder.getName()).add(message);
                        }
                    }
                    for (Map.Entry<String, List<LocalMessage>> entry : byFolder.entrySet()) {
                        setFlagSynchronous(account, entry.getKey(), entry.getValue(), flag, newState);
                    }
                } catch (MessagingException e) {
                    Log.e(TAG, "setFlag", e);
                }
            }
        });
    }

    public void setFlag(final Account account, final String folderName, final List<LocalMessage> messages,
            final Flag flag, final boolean newState) {
        put("setFlag", new Runnable() {
            @Override
            public void run() {
                setFlagSynchronous(account, folderName, messages, flag, newState);
            }
        });
    }

    private void setFlagSynchronous(Account account, String folderName, List<LocalMessage> messages, Flag flag,
            boolean newState) {
        try {
            List<LocalMessage> remoteOnes = new ArrayList<>();
            for (LocalMessage message : messages) {
                // The local flag is always set. Messages whose uid has the K9LOCAL: prefix are
                // left out of the server update.
                message.setFlag(flag, newState);
                if (!message.getUid().startsWith("K9LOCAL:")) {
                    remoteOnes.add(message);
                }
            }
            // The count is read after the flags change, so marking messages SEEN lowers it.
            int unread = account.getLocalStore().getFolder(folderName).getUnreadMessageCount();
            // Only registered listeners are told here, because this method receives no per-call
            // listener.
            for (ActivityListener l : listeners) {
                l.folderStatusChanged(account, folderName, unread);
            }
            // The server is not contacted when no message qualifies or the folder is the outbox.
            if (!remoteOnes.isEmpty() && !OUTBOX.equals(folderName)) {
                Folder<? extends Message> remoteFolder = account.getRemoteStore().getFolder(folderName);
                try {
                    remoteFolder.setFlags(remoteOnes, EnumSet.of(flag), newState);
                } finally {
                    remoteFolder.close();
                }
            }
        } catch (MessagingException e) {
            Log.e(TAG, "setFlag " + flag, e);
        }
    }

    public void markAllMessagesRead(final Account account, final String folderName) {
        put("markAllMessagesRead", new Runnable() {
            @Override
            public void run() {
                try {
                    List<LocalMessage> unread = new ArrayList<>();
                    // Only messages without SEEN are passed on. With none unread, the server is
                    // not contacted and only the unread count is reported.
                    for (LocalMessage message : account.getLocalStore().getFolder(folderName).getMessages()) {
                        if (!message.isSet(Flag.SEEN)) {
                            unread.add(message);
                        }
                    }
                    setFlagSynchronous(account, folderName, unread, Flag.SEEN, true);
                } catch (MessagingException e) {
                    Log.e(TAG, "markAllMessagesRead", e);
                }
            }
        });
    }

    public void deleteMessage(MessageReference message, ActivityListener listener) {
        deleteMessages(Collections.singletonList(message), listener);
    }

    /**
     * Moves the messages to the account's trash, here and on the server; messages already in the
     * trash are removed.
     */
    public void deleteMessages(final List<MessageReference> messages, final ActivityListener listener) {
        put("deleteMessages", new Runnable() {
            @Override
            public void run() {
                // Each group shares one account and one folder, so the first reference of a group
                // names both for the whole group.
                for (Map.Entry<String, List<MessageReference>> entry : byAccountAndFolder(messages).entrySet()) {
                    List<MessageReference> refs = entry.getValue();
                    Account account = Preferences.getPreferences(context).getAccount(refs.get(0).getAccountUuid());
                    String folderName = refs.get(0).getFolderName();
                    try {
                        LocalFolder localFolder = account.getLocalStore().getFolder(folderName);
                        List<LocalMessage> locals = localMessages(localFolder, refs);
                        // Inside the trash folder the target is null, which flags messages as
                        // deleted on the server instead of moving them. For example, with trash
                        // named Trash, deleting from INBOX moves messages to Trash, while deleting
                        // from Trash flags them.
                        String trash = folderName.equals(account.getTrashFolderName()) ? null : account.getTrashFolderName();
                        localFolder.delete(locals, trash);
                        // Deletes in the outbox stay local.
                        if (!OUTBOX.equals(folderName)) {
                            Folder<? extends Message> remoteFolder = account.getRemoteStore().getFolder(folderName);
                            try {
                                if (trash == null) {
                                    remoteFolder.setFlags(locals, EnumSet.of(Flag.DELETED), true);
                                } else {
                                    remoteFolder.delete(locals, trash);
                                }
                            } finally {
                                remoteFolder.close();
                            }
                        }
                        int unread = localFolder.getUnreadMessageCount();
                        for (ActivityListener l : listeners(listener)) {
                            l.folderStatusChanged(account, folderName, unread);
                        }
                    } catch (MessagingException e) {
                        // A failure ends only the current group; later groups are still processed.
                        Log.e(TAG, "deleteMessages", e);
                    }
                }
            }
        });
    }

    private static Map<String, List<MessageReference>> byAccountAndFolder(List<MessageReference> messages) {
        Map<String, List<MessageReference>> groups = new LinkedHashMap<>();
        for (MessageReference reference : messages) {
            // The key joins the account uuid and the folder name with a slash.
            String key = reference.getAccountUuid() + "/" + reference.getFolderName();
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<MessageReference>());
            }
            groups.get(key).add(reference);
        }
        return groups;
    }

    private static List<LocalMessage> localMessages(LocalFolder folder, List<MessageReference> references)
            throws MessagingException {
        List<LocalMessage> messages = new ArrayList<>();
        for (MessageReference reference : references) {
            // References whose uid is not found here are dropped, so server calls see only
            // messages present locally.
            LocalMessage message = folder.getMessage(reference.getUid());
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }

    /** Only messages the server has (not the local drafts and outbox ones) can be moved or copied. */
    public boolean isMoveCapable(MessageReference message) {
        // Decided by the uid prefix alone.
        return !message.getUid().startsWith("K9LOCAL:");
    }

    public boolean isCopyCapable(MessageReference message) {
        return isMoveCapable(message);
    }

    public void moveMessages(Account account, String srcFolder, List<MessageReference> messages, String destFolder) {
        moveOrCopyMessages(account, srcFolder, messages, destFolder, true);
    }

    public void copyMessages(Account account, String srcFolder, List<MessageReference> messages, String destFolder) {
        moveOrCopyMessages(account, srcFolder, messages, destFolder, false);
    }

    private void moveOrCopyMessages(final Account account, final String srcFolder, final List<MessageReference> messages,
            final String destFolder, final boolean move) {
        put(move ? "moveMessages" : "copyMessages", new Runnable() {
            @Override
            public void run() {
                try {
                    LocalStore localStore = account.getLocalStore();
                    LocalFolder localFolder = localStore.getFolder(srcFolder);
                    List<LocalMessage> locals = localMessages(localFolder, messages);
                    Folder<? extends Message> remoteFolder = account.getRemoteStore().getFolder(srcFolder);
                    Folder<? extends Message> remoteDest = account.getRemoteStore().getFolder(destFolder);
                    try {
                        if (move) {
                            // The server move runs first, so if it throws the local move is
                            // skipped and the local store stays unchanged; the same holds for
                            // copying.
                            remoteFolder.moveMessages(locals, remoteDest);
                            localFolder.moveMessages(locals, localStore.getFolder(destFolder));
                        } else {
                            remoteFolder.copyMessages(locals, remoteDest);
                            localFolder.copyMessages(locals, localStore.getFolder(destFolder));
                        }
                    } finally {
                        remoteFolder.close();
                    }
                } catch (MessagingException e) {
                    Log.e(TAG, "moveOrCopyMessages", e);
                }
            }
        });
    }

    /**
     * Searches the folder on the server; the first page of what it finds goes into the local
     * store, the rest is handed to the listener to load later (loadSearchResults).
     */
    public Future<?> searchRemoteMessages(final String accountUuid, final String folderName, final String query,
            final Folder.SearchCondition searchCondition, final Set<Flag> requiredFlags, final Set<Flag> forbiddenFlags,
            final ActivityListener listener) {
        return put("searchRemoteMessages", new Runnable() {
            @Override
            public void run() {
                Account account = Preferences.getPreferences(context).getAccount(accountUuid);
                // A null folder name searches the account's inbox.
                String folder = folderName == null ? account.getInboxFolderName() : folderName;
                listener.remoteSearchStarted(folder);
                try {
                    Folder<? extends Message> remoteFolder = account.getRemoteStore().getFolder(folder);
                    List<Message> found;
                    try {
                        // Copied into a list so it can be split into sublists below.
                        found = new ArrayList<Message>(remoteFolder.search(query, searchCondition, requiredFlags, forbiddenFlags));
                    } finally {
                        remoteFolder.close();
                    }
                    int limit = account.getRemoteSearchNumResults();
                    // Only the given listener hears the search, and it is called without a null
                    // check.
                    listener.remoteSearchServerQueryComplete(folder, found.size(), limit);
                    LocalFolder localFolder = account.getLocalStore().getFolder(folder);
                    localFolder.create(Folder.FolderType.HOLDS_MESSAGES);
                    // For example, with 120 found and a limit of 50, the first 50 are stored here
                    // and the other 70 are handed over under the folder's name. With 50 or fewer
                    // found, the extra map stays empty.
                    localFolder.appendMessages(found.subList(0, Math.min(limit, found.size())));
                    Map<String, List<Message>> extra = new HashMap<>();
                    if (found.size() > limit) {
                        extra.put(folder, new ArrayList<>(found.subList(limit, found.size())));
                    }
                    listener.remoteSearchFinished(folder, found.size(), limit, extra);
                } catch (MessagingException | RuntimeException e) {
                    Log.e(TAG, "searchRemoteMessages", e);
                    // The folder name is known here because it was resolved before the try block.
                    listener.remoteSearchFailed(folder, e.getMessage());
                }
            }
        });
    }

    /** Stores messages a remote search found into the local folder. */
    public void loadSearchResults(final Account account, final String folderName, final List<Message> messages,
            final ActivityListener listener) {
        put("loadSearchResults", new Runnable() {
            @Override
            public void run() {
                listener.enableProgressIndicator(true);
                try {
                    LocalFolder localFolder = account.getLocalStore().getFolder(folderName);
                    localFolder.create(Folder.FolderType.HOLDS_MESSAGES);
                    localFolder.appendMessages(messages);
                } catch (MessagingException e) {
                    Log.e(TAG, "loadSearchResults", e);
                } finally {
                    // Runs in finally, so the indicator is switched off even when storing fails.
                    listener.enableProgressIndicator(false);
                }
            }
        });
    }
}
