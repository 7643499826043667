/*
 * Reads the host app's own package info and the current network state. Each package lookup asks
 * PackageManager for this app's package name. If NameNotFoundException is thrown, the method
 * returns its starting default instead of failing.
 */
package com.branoro.im.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branoro.im.sdk.MIMClient;

/**
 * 获取 SDK 信息
 */

public class SdkUtil {
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            String pkName = context.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkName, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            String pkName = context.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionName;
    }

    public static String getAppName(Context context) {
        String appName = "";
        try {
            String pkName = context.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkName, 0);
            appName = pi.applicationInfo.name;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return appName;
    }
    /**
     * Returns true only when an active network exists and reports isAvailable. A null connectivity
     * service, a missing context or any other exception is caught and yields false. It uses
     * MIMClient's context, so it takes no argument.
     */
    public static boolean isNetworkAvailable() {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) MIMClient.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isAvailable()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
