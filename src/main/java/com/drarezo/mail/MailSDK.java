package com.drarezo.mail;

import android.content.Context;

import com.drarezo.mail.preferences.Storage;
import com.melletix.k9.mail.K9MailLib;

/** The mail module's global settings, read from the mail settings store. */
public class MailSDK {

    /** Whether the volume keys move the selection of the mail lists ("useVolumeKeysForListNavigation"). */
    public static boolean useVolumeKeysForListNavigationEnabled() {
        Context context = K9MailLib.getContext();
        return context != null && Storage.getStorage(context).getBoolean("useVolumeKeysForListNavigation", false);
    }
}
