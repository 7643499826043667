/*
 * Keeps the last username in the app's private SharedPreferences file, which is named after the
 * package. init must run first, because until then mPreferences is null and both accessors throw.
 * Saving uses apply, which writes asynchronously.
 */
package com.branoro.im.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static SharedPreferences mPreferences;

    public static void init(Context ctx) {
        mPreferences = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getUsername() {
        return mPreferences.getString("im_last_username", "");
    }

    public static void saveUsername(String username) {
        mPreferences.edit().putString("im_last_username", username).apply();
    }
}
