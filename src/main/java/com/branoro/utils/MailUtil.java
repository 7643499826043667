package com.branoro.utils;

import android.app.Activity;

import com.branoro.ConnectApplication;

/**
 * The bridge from the rest of the app to mail. Only the settings screen's "mail config" row is
 * served here: it forgets the mail account settings held for the signed-in user, so the mail
 * area asks for them again.
 */
public class MailUtil {

    public static void resetMail(Activity activity) {
        ConnectApplication.getInstance().setMailConfig(null);
    }
}
