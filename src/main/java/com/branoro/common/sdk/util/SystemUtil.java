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

    /** Whether the app's language (LocaleHelper) is Chinese. */
    public static boolean isCnLanguage(Context context) {
        return java.util.Locale.CHINESE.getLanguage().equals(com.branoro.commonui.util.LocaleHelper.getLanguage(context));
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideSoftInput(android.app.Activity activity) {
        android.view.View view = activity.getCurrentFocus();
        if (view != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The locale the context's resources use. */
    public static Locale getCurrentLocale(Context context) {
        return com.branoro.commonui.util.SystemUtil.getCurrentLocale(context);
    }

    /** Opens the keyboard for the view (which has the focus). */
    public static void showSoftInput(Context context, android.view.View view) {
        ((android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }
}
