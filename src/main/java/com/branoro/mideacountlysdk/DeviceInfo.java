/*
 * Builds the JSON objects that event reports start from. getBehaviorData sets the device model,
 * the app version and the current time. getBasicDataJson adds the OS type, the OS version and the
 * brand to that, and getCrashData returns the same result as getBasicDataJson. Each call makes a
 * new JSONObject, so callers can add fields without touching shared state.
 */
package com.branoro.mideacountlysdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The device and app fields that every reported event starts from.
 */
class DeviceInfo {

    static JSONObject getBasicDataJson(Context context) {
        JSONObject json = getBehaviorData(context);
        try {
            json.put("opt_system_type", "android");
            json.put("opt_system_version", Build.VERSION.RELEASE);
            json.put("device_brand", Build.BRAND);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    static JSONObject getBehaviorData(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_model", Build.MODEL);
            json.put("app_version", appVersion(context));
            // Locale.US keeps the digits ASCII whatever the device language, and the time is
            // formatted in the device's default time zone.
            json.put("action_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    static JSONObject getCrashData(Context context) {
        return getBasicDataJson(context);
    }

    private static String appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
