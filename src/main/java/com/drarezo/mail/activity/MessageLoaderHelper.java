/*
 * asyncStartOrResumeLoadingMessage stores the message reference and starts a load that marks the
 * message read; asyncReloadMessage loads the stored reference again without marking it, so it
 * needs a prior start call. Each load reads the message on an I/O thread and delivers results on
 * the main thread: first the message, then its view info. A failure while reading, including a
 * missing account or message, reaches onMessageDataLoadFailed. Only the latest load reports,
 * because a new load or onDestroy disposes the running one, and onDestroy also drops the
 * callbacks.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.util.Log;

import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.mailstore.AttachmentViewInfo;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.mailstore.MessageViewInfo;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.MimeUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a message of the local store for the message view, off the main thread: first the
 * message (an unread one is marked read, here and on the server), then what the view shows of it
 * (HTML text and attachments, each with the file it downloads to).
 */
public class MessageLoaderHelper {

    public interface MessageLoaderCallbacks {
        void onMessageDataLoadFinished(LocalMessage message);

        void onMessageDataLoadFailed();

        void onMessageViewInfoLoadFinished(MessageViewInfo messageViewInfo);

        void onMessageViewInfoLoadFailed(MessageViewInfo messageViewInfo);

        void setLoadingProgress(int current, int max);

        void onDownloadErrorMessageNotFound();

        void onDownloadErrorNetworkError();

        void startIntentSenderForMessageLoaderHelper(IntentSender si, int requestCode, Intent fillIntent, int flagsMask,
                int flagValues, int extraFlags);
    }

    private final Context context;
    private MessageLoaderCallbacks callbacks;
    private MessageReference messageReference;
    private Disposable loading;

    public MessageLoaderHelper(Context context, LoaderManager loaderManager, FragmentManager fragmentManager,
            MessageLoaderCallbacks callbacks) {
        // The application context is kept because this helper and its background load can outlive
        // the screen that made it.
        this.context = context.getApplicationContext();
        this.callbacks = callbacks;
    }

    public void asyncStartOrResumeLoadingMessage(MessageReference messageReference, Parcelable cachedDecryptionResult) {
        this.messageReference = messageReference;
        load(true);
    }

    /** Loads the message again (e.g. after its inline images were downloaded). */
    public void asyncReloadMessage() {
        load(false);
    }

    private void load(final boolean markRead) {
        // Disposing the earlier load keeps a slower, older load from reporting after a newer one.
        if (loading != null) {
            loading.dispose();
        }
        loading = Observable.fromCallable(() -> {
            Account account = Preferences.getPreferences(context).getAccount(messageReference.getAccountUuid());
            LocalMessage message = account == null ? null
                    : account.getLocalStore().getFolder(messageReference.getFolderName()).getMessage(messageReference.getUid());
            // A missing account and a missing message both end here and reach the failure
            // callback.
            if (message == null) {
                throw new MessagingException("No message " + messageReference.getUid());
            }
            if (markRead && !message.isSet(Flag.SEEN)) {
                MessagingController.getInstance(context).setFlag(account, message.getFolder().getName(),
                        Collections.singletonList(message), Flag.SEEN, true);
            }
            return message;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LocalMessage>() {
            @Override
            public void accept(LocalMessage message) {
                // callbacks is null after onDestroy; the check stops a result from reaching a
                // destroyed screen.
                if (callbacks != null) {
                    callbacks.onMessageDataLoadFinished(message);
                    // View info is built here on the main thread, after the message callback has
                    // already run.
                    callbacks.onMessageViewInfoLoadFinished(toViewInfo(message));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                Log.e("MailSDK", "Cannot load message", e);
                if (callbacks != null) {
                    callbacks.onMessageDataLoadFailed();
                }
            }
        });
    }

    /**
     * Treats the body as a multipart and skips its first part, since the view gets the text from
     * getHtml. Each later part becomes an attachment whose file lies under
     * cache/mail_attachments/<database id>/.
     */
    private MessageViewInfo toViewInfo(LocalMessage message) {
        List<AttachmentViewInfo> attachments = new ArrayList<>();
        List<Part> parts = ((MimeMultipart) message.getBody()).getBodyParts();
        File dir = new File(context.getCacheDir(), "mail_attachments/" + message.getDatabaseId());
        for (Part part : parts.subList(1, parts.size())) {
            String contentType = MimeUtility.unfoldAndDecode(part.getContentType());
            String disposition = MimeUtility.unfoldAndDecode(part.getDisposition());
            String name = MimeUtility.getHeaderParameter(contentType, "name");
            // The name comes from the content type's name parameter, else from the disposition's
            // filename parameter; with neither, the file is called "attachment".
            if (name == null) {
                name = MimeUtility.getHeaderParameter(disposition, "filename");
            }
            long size = 0;
            String sizeText = MimeUtility.getHeaderParameter(disposition, "size");
            // Size is taken from the disposition's size parameter and stays 0 without one.
            if (sizeText != null) {
                size = Long.parseLong(sizeText.trim());
            }
            String[] contentIds = part.getHeader("Content-ID");
            // Only the first Content-ID counts, with its angle brackets cut off: "<img1@host>"
            // becomes "img1@host".
            String contentId = contentIds.length == 0 ? null : contentIds[0].replaceAll("^<|>$", "");
            String mimeType = MimeUtility.getHeaderParameter(contentType, null);
            // Only the last path segment of the name is used, so "dir/report.pdf" is saved as
            // report.pdf directly in the message's folder.
            attachments.add(new AttachmentViewInfo(message, part, name, mimeType, size, contentId,
                    new File(dir, name == null ? "attachment" : new File(name).getName())));
        }
        return new MessageViewInfo(message, message.getHtml(), attachments);
    }

    public void onDestroy() {
        if (loading != null) {
            loading.dispose();
        }
        // Dropping the callbacks releases the screen and silences anything still in flight.
        callbacks = null;
    }

    public void onDestroyChangingConfigurations() {
        // A configuration change tears down the same way, so the new screen must start loading
        // again.
        onDestroy();
    }
}
