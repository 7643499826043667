/*
 * Hands out SharedPreferences files: a default file, named files, and one file per user id.
 * getInstance builds a new wrapper around the application context on each call.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.branoro.commonui.CommonApplication;

public class PreferencesBean {

    private Context context;

    private PreferencesBean(Context context) {
        this.context = context;
    }

    public static PreferencesBean getInstance() {
        return new PreferencesBean(CommonApplication.getAppContext());
    }

    public SharedPreferences getDefaultPreferences() {
        return getPreferences("com.branoro.connect_preferences");
    }

    public SharedPreferences getPreferences(String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }


    public SharedPreferences getUserPreferences(String uid) {
        // The per-user file name is the uid followed by _preferences; for example, u42 gives
        // u42_preferences.
        return context.getSharedPreferences(String.format("%s_preferences", uid), Context.MODE_PRIVATE);
    }

    public String getLastLoginUid() {
        // Returns an empty string when no login has been recorded.
        return getDefaultPreferences().getString("sys_last_login_uid", "");
    }


}
