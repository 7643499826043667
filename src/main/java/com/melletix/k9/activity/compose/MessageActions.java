/*
 * Builds intents that open MessageCompose in one mode each (compose, reply, reply-all, forward or
 * edit draft), chosen by the intent action string. Data goes in as extras keyed "account",
 * "recipients", "messageBody", "message_reference" and "mail_full". The compose methods resolve an
 * account uuid, while reply and forward take a reference from the LocalMessage. Most methods start
 * the activity themselves; the two getActionReplyIntent overloads only return the intent, and
 * actionReply starts the first of them.
 */
package com.melletix.k9.activity.compose;

import android.content.Context;
import android.content.Intent;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.drarezo.mail.activity.compose.MessageCompose;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mailstore.LocalMessage;

public class MessageActions {


    /**
     * Opens an empty compose screen; a null account is replaced by the default account from
     * Preferences, so one must be configured or getUuid fails.
     */
    public static void actionCompose(Context context, Account account) {
        String accountUuid = (account == null) ?
                Preferences.getPreferences(context).getDefaultAccount().getUuid() :
                account.getUuid();
        Intent i = new Intent(context, MessageCompose.class);
        i.putExtra("account", accountUuid);
        i.setAction("com.melletix.k9.intent.action.COMPOSE");
        context.startActivity(i);
    }

    // Falls back to the default account when none is given
    public static void actionCompose(Context context, Account account, Address address) {
        String accountUuid = (account == null) ?
                Preferences.getPreferences(context).getDefaultAccount().getUuid() :
                account.getUuid();
        Intent i = new Intent(context, MessageCompose.class);
        i.putExtra("account", accountUuid);
        // The single address becomes a one-element recipients array; address must not be null,
        // because getAddress is called on it.
        i.putExtra("recipients", new String[]{
                address.getAddress()
        });
        i.setAction("com.melletix.k9.intent.action.COMPOSE");
        context.startActivity(i);
    }

    /**
     * Returns the reply intent without starting it; replyAll picks REPLY_ALL over REPLY, and
     * messageBody is passed through unchanged.
     */
    public static Intent getActionReplyIntent(Context context, LocalMessage message,
                                              boolean replyAll, String messageBody) {

        Intent i = new Intent(context, MessageCompose.class);
        i.putExtra("messageBody", messageBody);
        i.putExtra("message_reference", message.makeMessageReference());
        if (replyAll) {
            i.setAction("com.melletix.k9.intent.action.REPLY_ALL");
        } else {
            i.setAction("com.melletix.k9.intent.action.REPLY");
        }
        return i;
    }

    /**
     * Plain reply from an existing reference: no body extra and no reply-all choice.
     */
    public static Intent getActionReplyIntent(Context context, MessageReference messageReference) {
        Intent intent = new Intent(context, MessageCompose.class);
        intent.setAction("com.melletix.k9.intent.action.REPLY");
        intent.putExtra("message_reference", messageReference);
        // NEW_TASK lets callers start this intent from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Delegates so the reply intent is built in one place.
     */
    public static void actionReply(Context context, LocalMessage message,
                                   boolean replyAll, String messageBody) {

        context.startActivity(getActionReplyIntent(context, message, replyAll, messageBody));
    }

    public static void actionForward(Context context, LocalMessage message, boolean isFull, String messageBody) {
        Intent i = new Intent(context, MessageCompose.class);
        i.putExtra("messageBody", messageBody);
        i.putExtra("message_reference", message.makeMessageReference());
        // isFull is passed through as "mail_full" for MessageCompose to read.
        i.putExtra("mail_full", isFull);
        i.setAction("com.melletix.k9.intent.action.FORWARD");
        context.startActivity(i);
    }

    /**
     * Reopens a saved draft by its reference; unlike the compose methods, no account extra is
     * added.
     */
    public static void actionEditDraft(Context context, MessageReference messageReference) {
        Intent i = new Intent(context, MessageCompose.class);
        i.putExtra("message_reference", messageReference);
        i.setAction("com.melletix.k9.intent.action.EDIT_DRAFT");
        context.startActivity(i);
    }
}
