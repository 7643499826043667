package com.branoro.adapter.holder;

import android.app.Activity;
import android.content.Intent;

import com.branoro.im.sdk.model.IMMessage;

/**
 * Forwarding of chat messages: the contact chooser (action "<pkg>.ContactChooserActivity") picks
 * the receivers and sends the message it is given in the extra "message".
 */
public class ChatMessageHelper {
    public static final String EXTRA_MESSAGE = "message";

    public static void forwardMessage(Activity activity, IMMessage message) {
        activity.startActivity(forwardMessageIntent(activity, message, false));
    }

    /**
     * @param forResult whether the caller waits for the chooser's result (it then stays on top)
     */
    public static Intent forwardMessageIntent(Activity activity, IMMessage message, boolean forResult) {
        Intent intent = new Intent(activity.getPackageName() + ".ContactChooserActivity");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("isChoonse", true);
        intent.putExtra("isSingle", false);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (!forResult) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
