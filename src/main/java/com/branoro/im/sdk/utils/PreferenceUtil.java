/*
 * Wipes every entry in the private "im_pref" preferences file of the IM client's context, saving
 * asynchronously.
 */
package com.branoro.im.sdk.utils;

import android.content.Context;

import com.branoro.im.sdk.MIMClient;

@Deprecated
public class PreferenceUtil {

    public static void clear() {
        MIMClient.getContext().getSharedPreferences("im_pref", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
