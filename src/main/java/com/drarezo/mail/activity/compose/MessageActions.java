/*
 * Each method starts MessageCompose with an explicit intent whose action tells the screen how to
 * fill itself. Every intent carries the account uuid. Those about an existing message also carry
 * its reference as an identity string, which the compose screen parses back.
 */
package com.drarezo.mail.activity.compose;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.drarezo.mail.Account;
import com.drarezo.mail.activity.MessageReference;

/** Starts the compose screen: a new message, a reply (to all), a forward or a draft to go on with. */
public class MessageActions {

    public static void actionCompose(Context context, Account account) {
        context.startActivity(new Intent(context, MessageCompose.class).setAction(MessageCompose.ACTION_COMPOSE)
                .putExtra(MessageCompose.EXTRA_ACCOUNT, account.getUuid()));
    }

    public static void actionReply(Context context, MessageReference messageReference, boolean replyAll,
            Parcelable decryptionResult) {
        // replyAll picks between the reply and reply-all actions; the compose screen adds the
        // other recipients only for reply-all.
        context.startActivity(intent(context, messageReference,
                replyAll ? MessageCompose.ACTION_REPLY_ALL : MessageCompose.ACTION_REPLY));
    }

    public static void actionForward(Context context, MessageReference messageReference, Parcelable decryptionResult) {
        context.startActivity(intent(context, messageReference, MessageCompose.ACTION_FORWARD));
    }

    public static void actionEditDraft(Context context, MessageReference messageReference) {
        context.startActivity(intent(context, messageReference, MessageCompose.ACTION_EDIT_DRAFT));
    }

    /**
     * Shared by the three message-based actions so that they all encode the reference the same
     * way.
     */
    private static Intent intent(Context context, MessageReference messageReference, String action) {
        return new Intent(context, MessageCompose.class).setAction(action)
                .putExtra(MessageCompose.EXTRA_ACCOUNT, messageReference.getAccountUuid())
                .putExtra(MessageCompose.EXTRA_MESSAGE_REFERENCE, messageReference.toIdentityString());
    }
}
