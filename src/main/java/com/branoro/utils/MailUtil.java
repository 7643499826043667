package com.branoro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.drarezo.mail.activity.AccountValidateActivity;
import com.drarezo.mail.activity.NewMessageList;
import com.drarezo.mail.activity.compose.MessageCompose;
import com.drarezo.mail.search.LocalSearch;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.mail.Folder;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's way into mail: opening it (setup first when there is no account), the unread count of
 * the inbox on the Me tab, and forgetting the account from the settings.
 */
public class MailUtil {

    /**
     * Opens the mailbox of the mail account, or the account setup when there is none yet. The
     * mailbox opens on the account's auto-expand folder (the inbox).
     */
    public static void openMail(Context context) {
        Account account = Preferences.getPreferences(context).getDefaultAccount();
        if (account != null) {
            LocalSearch search = new LocalSearch(account.getAutoExpandFolderName());
            search.addAllowedFolder(account.getAutoExpandFolderName());
            search.addAccountUuid(account.getUuid());
            Intent intent = NewMessageList.intent(context, search);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        Intent intent = AccountValidateActivity.intent(context, false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts a mail to the address: in the app's compose screen when a mail account is set up,
     * else handed to the device's mail app as a mailto: address with the person's name.
     */
    public static void sendMail(Activity activity, String name, String mailAddress) {
        com.drarezo.mail.Account account = com.drarezo.mail.Preferences.getPreferences(activity).getDefaultAccount();
        if (account != null) {
            activity.startActivity(new Intent(activity, MessageCompose.class).setAction(MessageCompose.ACTION_COMPOSE)
                    .putExtra(MessageCompose.EXTRA_ACCOUNT, account.getUuid())
                    .putExtra(Intent.EXTRA_EMAIL, new String[]{mailAddress}));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(mailAddress)));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{TextUtils.isEmpty(name) ? mailAddress : name + " <" + mailAddress + ">"});
        activity.startActivity(intent);
    }

    /** Shows the inbox's unread count on the server in the view, hidden when none or no account. */
    public static void showMailUnreadCount(RxAppCompatActivity activity, final TextView view) {
        final Account account = Preferences.getPreferences(activity).getDefaultAccount();
        if (account == null) {
            view.setVisibility(View.GONE);
            return;
        }
        Observable.fromCallable(() -> {
            Folder inbox = account.getRemoteStore().getFolder(account.getInboxFolderName());
            try {
                return inbox.getUnreadMessageCount();
            } finally {
                inbox.close();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(count -> {
                    view.setText(count > 99 ? "99+" : String.valueOf(count));
                    view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                }, e -> view.setVisibility(View.GONE));
    }

    /** Forgets the mail account and config and runs the setup again. */
    public static void resetMail(Activity activity) {
        activity.startActivity(AccountValidateActivity.intent(activity, true));
    }
}
