package com.branoro.common.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Facts about the installed app; the version name comes from commonui's SystemUtil.
 */
public class SystemUtil {

    public static String getVersionName(Context context) {
        return com.branoro.commonui.util.SystemUtil.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The locale the context's resources use. */
    public static Locale getCurrentLocale(Context context) {
        return com.branoro.commonui.util.SystemUtil.getCurrentLocale(context);
    }
}
