/*
 * Thin wrapper over the private SharedPreferences file named by CONFIG_NAME that stores strings
 * and booleans by key. Each call opens the file by name through the held context. Writes use
 * apply(), so the disk write runs in the background, while later reads in this process already see
 * the new value. A missing key reads as null for strings and false for booleans.
 */
package com.branoro.serviceno.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceConfig {

    /**
     * Keys that callers pass to config and get.
     */
    public static final String USER_SERVICE_RECEIVE = "user_service_receive";
    public static final String SYS_DOMAIN = "sys_domain";
    public static final String CONFIG_NAME = "service_config";
    private Context context;

    public ServiceConfig(Context context) {
        this.context = context;
    }

    public void config(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    public void config(String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).apply();
    }

    public String get(String key) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);

        return sp.getString(key, null);
    }

    public boolean getBoolean(String key) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);

        return sp.getBoolean(key, false);
    }

}
