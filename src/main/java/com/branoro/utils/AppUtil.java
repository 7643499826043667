package com.branoro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.branoro.commonui.CommonApplication;
import com.branoro.connect.R;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * App-level helpers: the permissions the app needs at start, the app's settings page, calls.
 */
public class AppUtil {

    /** One shared pool for the app's short background jobs. */
    private static final io.reactivex.Scheduler APP_POOL =
            io.reactivex.schedulers.Schedulers.from(java.util.concurrent.Executors.newFixedThreadPool(2));

    public static io.reactivex.Scheduler appPool() {
        return APP_POOL;
    }

    /** Whether the process named processName is the app's main one (named after its package). */
    public static com.branoro.commonui.type.ProcessType getProcess(String processName, String packageName) {
        return processName == null || processName.equals(packageName)
                ? com.branoro.commonui.type.ProcessType.MAIN : com.branoro.commonui.type.ProcessType.OTHER;
    }

    /** Storage, phone state and location, asked for by the splash and login screens. */
    private static final String[] START_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static boolean hasPermission(Context context) {
        for (String permission : START_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Why the app needs the start permissions, shown when they are refused. */
    public static String getPermissionsAskMsg() {
        return CommonApplication.getAppContext().getString(R.string.mc_permissions_msg);
    }

    public static void startInstalledAppDetailsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void doCallAction(String tel, Context context) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Scheduler sessionPool;

    /** One thread for the session list's background work, so its reads stay in order. */
    public static synchronized Scheduler sessionPool() {
        if (sessionPool == null) {
            sessionPool = Schedulers.from(Executors.newSingleThreadExecutor());
        }
        return sessionPool;
    }
}
