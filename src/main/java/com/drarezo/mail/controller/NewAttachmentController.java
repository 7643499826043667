/*
 * Fetches attachment bodies from the account's remote folder into local files, then hands a file
 * to another app for viewing. Both public entry points go through download. It skips attachments
 * already marked available, fetches the part through the remote store, writes its body to a
 * sibling ".part" file and renames that into place. It then marks the attachment available and
 * posts a final progress event with the file's size. downloadAttachment runs its downloads on an
 * io thread in list order, while viewAttachment downloads one attachment and then builds a view
 * intent on the main thread.
 */
package com.drarezo.mail.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.R;
import com.drarezo.mail.event.AttachmentProgressEvent;
import com.drarezo.mail.mailstore.AttachmentViewInfo;
import com.drarezo.mail.mailstore.ProgressFileOutputStream;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.provider.K9FileProvider;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads attachments of shown messages from the account's server into their files (the
 * progress reported through ProgressFileOutputStream and an AttachmentProgressEvent at the end)
 * and opens them in another app.
 */
public class NewAttachmentController {
    private final Context context;

    private NewAttachmentController(Context context) {
        // Keeps the application context rather than the caller's, so a controller held by a
        // background download does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static NewAttachmentController getInstance(Context context) {
        // Creates a new controller on every call; instances hold no state beyond the application
        // context.
        return new NewAttachmentController(context);
    }

    /** Downloads the attachments one after the other, on an io thread; emits each when it is there. */
    public Observable<AttachmentViewInfo> downloadAttachment(final List<AttachmentViewInfo> attachments) {
        // The Observable is cold, so nothing downloads until it is subscribed. map handles items
        // one at a time, so the first failure ends the stream and the remaining attachments in the
        // list are not downloaded.
        return Observable.fromIterable(attachments).map(new io.reactivex.functions.Function<AttachmentViewInfo, AttachmentViewInfo>() {
            @Override
            public AttachmentViewInfo apply(AttachmentViewInfo attachment) throws Exception {
                download(attachment);
                return attachment;
            }
        }).subscribeOn(Schedulers.io());
    }

    private void download(AttachmentViewInfo attachment) throws MessagingException, IOException {
        // An attachment whose content is already stored returns at once, with no network use and
        // no progress event.
        if (attachment.isContentAvailable) {
            return;
        }
        Account account = Preferences.getPreferences(context).getAccount(attachment.message.getFolder().getAccountUuid());
        Folder<? extends Message> remoteFolder = account.getRemoteStore().getFolder(attachment.message.getFolder().getName());
        try {
            // The remote folder is closed in finally, so a fetch that throws does not leave it
            // open.
            remoteFolder.fetchPart(attachment.message, attachment.part, null);
        } finally {
            remoteFolder.close();
        }
        // The body is written to a ".part" file next to the target and renamed only once it is
        // complete, so attachment.file never exists half-written; for example, "a/b.pdf" is filled
        // as "a/b.pdf.part".
        File partial = new File(attachment.file.getPath() + ".part");
        partial.getParentFile().mkdirs();
        // The part's disposition is the tag for both the stream's progress and the final event, so
        // listeners match events by that string.
        String tag = attachment.part.getDisposition();
        try (ProgressFileOutputStream out = new ProgressFileOutputStream(tag, partial)) {
            attachment.part.getBody().writeTo(out);
        }
        // A failed rename throws before isContentAvailable is set, so a later call downloads the
        // attachment again.
        if (!partial.renameTo(attachment.file)) {
            throw new IOException("Cannot keep " + attachment.file);
        }
        attachment.isContentAvailable = true;
        EventBus.getDefault().post(new AttachmentProgressEvent(tag, attachment.file.length()));
    }

    /** Opens the attachment in an app for its type, downloading it first when needed. */
    public void viewAttachment(final Activity activity, final AttachmentViewInfo attachment) {
        Observable.fromCallable(new Callable<AttachmentViewInfo>() {
            @Override
            public AttachmentViewInfo call() throws Exception {
                download(attachment);
                return attachment;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new io.reactivex.functions.Consumer<AttachmentViewInfo>() {
                    @Override
                    public void accept(AttachmentViewInfo info) {
                        // This runs on the main thread because of observeOn. The content URI
                        // together with the read-grant flag lets the chosen app open a file it
                        // could not otherwise reach.
                        Uri uri = K9FileProvider.getUriForFile(activity, info.file, info.mimeType);
                        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, info.mimeType)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, R.string.message_view_no_viewer, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Any failure from download, whether network or file, ends up here as a
                        // generic loading-error toast.
                        Toast.makeText(activity, R.string.status_loading_error, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
