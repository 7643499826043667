/*
 * onCreate resolves the account and, if given, the referenced local message. It fills the fields
 * from that message on first creation only, then snapshots the fields into mOpened. send checks
 * the recipients, builds a MimeMessage with message(), appends it to the outbox, deletes a draft
 * being edited and asks the controller to send the outbox before closing. onBackPressed compares
 * the fields with the snapshot; if something changed and is not blank, it saves a draft built by
 * the same message() before leaving.
 */
package com.drarezo.mail.activity.compose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.MailBaseActivity;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalMessage;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeHeader;
import com.melletix.k9.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Writes a message (to, cc, subject, text) for the account: new (to the addresses of
 * Intent.EXTRA_EMAIL, if any), a reply (to all) or a forward of
 * a message, or a draft to go on with. Sending puts it in the account's outbox and has the
 * controller send the outbox through the account's store (the gateway sends, replies and
 * forwards itself, quoting the original); a sent draft is deleted. Leaving the screen with
 * something typed keeps it as a draft (the one it was opened on, if any).
 */
public class MessageCompose extends MailBaseActivity {
    public static final String ACTION_COMPOSE = "com.drarezo.mail.intent.action.COMPOSE";
    public static final String ACTION_REPLY = "com.drarezo.mail.intent.action.REPLY";
    public static final String ACTION_REPLY_ALL = "com.drarezo.mail.intent.action.REPLY_ALL";
    public static final String ACTION_FORWARD = "com.drarezo.mail.intent.action.FORWARD";
    public static final String ACTION_EDIT_DRAFT = "com.drarezo.mail.intent.action.EDIT_DRAFT";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_MESSAGE_REFERENCE = "message_reference";

    /**
     * Null when there is no reference, the reference does not parse, or the lookup throws; the
     * screen then behaves as for a new message.
     */
    private Account mAccount;
    private MessageReference mReference;
    private LocalMessage mReferenced;
    private EditText mTo;
    private EditText mCc;
    private EditText mSubject;
    private EditText mBody;
    /** What the fields held when the screen opened. */
    private String mOpened;

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public int getActionBarTitle() {
        return R.string.compose_title_compose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_activity_message_compose);
        initActionbar((Toolbar) findViewById(R.id.toolbar));
        mTo = findViewById(R.id.to);
        mCc = findViewById(R.id.cc);
        mSubject = findViewById(R.id.subject);
        mBody = findViewById(R.id.message_content);
        mAccount = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        mReference = MessageReference.parse(getIntent().getStringExtra(EXTRA_MESSAGE_REFERENCE));
        // Without an account nothing can be sent or saved, so the screen closes; onBackPressed
        // checks mAccount for the same case.
        if (mAccount == null) {
            finish();
            return;
        }
        if (mReference != null) {
            try {
                mReferenced = mAccount.getLocalStore().getFolder(mReference.getFolderName()).getMessage(mReference.getUid());
            } catch (MessagingException e) {
                mReferenced = null;
            }
        }
        // Filling only when there is no saved state leaves a recreated screen with the text
        // Android restored into its fields.
        if (savedInstanceState == null && mReferenced != null) {
            fillFromReferenced(getIntent().getAction());
        } else if (savedInstanceState == null && getIntent().hasExtra(Intent.EXTRA_EMAIL)) {
            mTo.setText(TextUtils.join("; ", getIntent().getStringArrayExtra(Intent.EXTRA_EMAIL)));
        }
        // Taken after filling, so prefilled text alone does not count as an edit when leaving.
        mOpened = fields();
    }

    private String fields() {
        return mTo.getText() + "\n" + mCc.getText() + "\n" + mSubject.getText() + "\n" + mBody.getText();
    }

    private void fillFromReferenced(String action) {
        String subject = mReferenced.getSubject() == null ? "" : mReferenced.getSubject();
        // A reply goes to the original sender(s). Reply-all adds the original To recipients except
        // the account's own address and any already listed, and copies Cc unchanged.
        if (ACTION_REPLY.equals(action) || ACTION_REPLY_ALL.equals(action)) {
            List<Address> to = new ArrayList<>();
            Collections.addAll(to, mReferenced.getFrom());
            List<Address> cc = new ArrayList<>();
            if (ACTION_REPLY_ALL.equals(action)) {
                for (Address address : mReferenced.getRecipients(Message.RecipientType.TO)) {
                    if (!address.getAddress().equalsIgnoreCase(mAccount.getEmail()) && !to.contains(address)) {
                        to.add(address);
                    }
                }
                Collections.addAll(cc, mReferenced.getRecipients(Message.RecipientType.CC));
            }
            mTo.setText(join(to));
            mCc.setText(join(cc));
            // The prefix check ignores case: "RE: Lunch" is kept as it is, while "Lunch" gets the
            // reply prefix resource in front.
            mSubject.setText(subject.toLowerCase().startsWith("re:") ? subject : getString(R.string.response_prefix) + subject);
            setTitle(R.string.compose_title_reply);
        } else if (ACTION_FORWARD.equals(action)) {
            mSubject.setText(getString(R.string.forward_prefix) + subject);
            setTitle(R.string.compose_title_forward);
        } else if (ACTION_EDIT_DRAFT.equals(action)) {
            List<Address> to = new ArrayList<>();
            Collections.addAll(to, mReferenced.getRecipients(Message.RecipientType.TO));
            List<Address> cc = new ArrayList<>();
            Collections.addAll(cc, mReferenced.getRecipients(Message.RecipientType.CC));
            mTo.setText(join(to));
            mCc.setText(join(cc));
            mSubject.setText(subject);
            // The draft's HTML body is turned into plain text for editing; send turns it back into
            // HTML.
            mBody.setText(Html.fromHtml(mReferenced.getHtml()).toString().trim());
        }
    }

    /**
     * Only the bare addresses are joined and display names are dropped; the "; " separator matches
     * what parse splits on.
     */
    private static String join(List<Address> addresses) {
        List<String> texts = new ArrayList<>();
        for (Address address : addresses) {
            texts.add(address.getAddress());
        }
        return TextUtils.join("; ", texts);
    }

    /**
     * The addresses typed in the field (separated by ";", "," or spaces); null when one is not an
     * address, unless not strict (a draft keeps what was typed).
     */
    private static Address[] parse(String text, boolean strict) {
        List<Address> addresses = new ArrayList<>();
        for (String part : text.split("[;,\\s]+")) {
            if (part.isEmpty()) {
                continue;
            }
            if (strict && !android.util.Patterns.EMAIL_ADDRESS.matcher(part).matches()) {
                return null;
            }
            addresses.add(new Address(part, part.split("@")[0]));
        }
        return addresses.toArray(new Address[0]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mail_message_compose_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void send() {
        String action = getIntent().getAction();
        // True whenever a referenced message was found and the action is neither compose nor edit
        // draft, as for reply, reply-all and forward.
        boolean answering = mReferenced != null && !ACTION_EDIT_DRAFT.equals(action) && !ACTION_COMPOSE.equals(action);
        Address[] to = parse(mTo.getText().toString(), true);
        Address[] cc = parse(mCc.getText().toString(), true);
        // One malformed address in either field stops sending and keeps the screen open.
        if (to == null || cc == null) {
            Toast.makeText(this, R.string.message_compose_error_wrong_recipients, Toast.LENGTH_LONG).show();
            return;
        }
        // No recipients is accepted only when answering with a reply or reply-all; a forward, a
        // new message or a draft needs at least one.
        if (to.length == 0 && cc.length == 0 && !(answering && !ACTION_FORWARD.equals(action))) {
            Toast.makeText(this, R.string.message_compose_error_no_recipients, Toast.LENGTH_LONG).show();
            return;
        }
        MimeMessage message = message("K9LOCAL:" + UUID.randomUUID(), to, cc);
        if (answering) {
            // The referenced message's uid, not a Message-ID, goes in In-Reply-To. Reply_Type
            // names the kind of answer, and forward is checked first.
            message.setHeader("In-Reply-To", mReferenced.getUid());
            message.setHeader("Reply_Type", (ACTION_FORWARD.equals(action) ? MimeHeader.ReplyType.FORWARD
                    : ACTION_REPLY_ALL.equals(action) ? MimeHeader.ReplyType.REPLY_ALL : MimeHeader.ReplyType.REPLY).toString());
        }
        try {
            LocalFolder outbox = mAccount.getLocalStore().getFolder(MessagingController.OUTBOX);
            // The outbox is created as a message-holding folder before the append, so the first
            // send on an account has a folder to go to.
            outbox.create(Folder.FolderType.HOLDS_MESSAGES);
            outbox.appendMessages(Collections.singletonList(message));
        } catch (MessagingException e) {
            // On a store error nothing is queued or deleted, and the typed text stays on screen.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // The draft is deleted only after the new message is in the outbox, so a failed append
        // leaves the draft in place.
        if (ACTION_EDIT_DRAFT.equals(action) && mReferenced != null) {
            MessagingController.getInstance(this).deleteMessage(mReference, null);
        }
        // Sends the account's whole pending outbox, not just this message; the screen closes
        // without waiting for the result.
        MessagingController.getInstance(this).sendPendingMessages(mAccount, null);
        Toast.makeText(this, R.string.message_compose_sending, Toast.LENGTH_SHORT).show();
        finish();
    }

    private MimeMessage message(String uid, Address[] to, Address[] cc) {
        MimeMessage message = new MimeMessage();
        message.setUid(uid);
        message.setSubject(mSubject.getText().toString());
        // From holds only the account's address, with no display name.
        message.setHeader("From", Address.toEncodedString(new Address[] {new Address(mAccount.getEmail(), null)}));
        message.setRecipients(Message.RecipientType.TO, to);
        message.setRecipients(Message.RecipientType.CC, cc);
        message.setSentDate(new Date());
        // The body is HTML-escaped and its newlines become <br>, so "a<b", a line break, then "c"
        // becomes "<p>a&lt;b<br>c</p>".
        message.setServerExtra("<p>" + TextUtils.htmlEncode(mBody.getText().toString()).replace("\n", "<br>") + "</p>");
        return message;
    }

    @Override
    public void onBackPressed() {
        // Saves only if the fields differ from the snapshot and hold something; all-empty fields
        // join to three newlines, which trim to nothing.
        if (mAccount != null && !fields().equals(mOpened) && fields().trim().length() > 0) {
            // Editing a found draft keeps its uid; any other draft gets a new local uid.
            String uid = ACTION_EDIT_DRAFT.equals(getIntent().getAction()) && mReferenced != null
                    ? mReferenced.getUid() : "K9LOCAL:" + UUID.randomUUID();
            // Non-strict parsing keeps half-typed addresses in the draft instead of rejecting it.
            MessagingController.getInstance(this).saveDraft(mAccount, message(uid,
                    parse(mTo.getText().toString(), false), parse(mCc.getText().toString(), false)));
        }
        super.onBackPressed();
    }
}
