package com.branoro.mideacountlysdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app fields that every analytics report starts from.
 */
public class DeviceInfo {

    public static JSONObject getBasicDataJson(Context context) {
        return base(context);
    }

    public static JSONObject getBehaviorData(Context context) {
        return base(context);
    }

    public static JSONObject getCrashData(Context context) {
        return base(context);
    }

    private static JSONObject base(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("os", "Android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("device_model", Build.MODEL);
            json.put("app_package", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                json.put("app_version", info.versionName);
            } catch (Exception e) {
                json.put("app_version", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
