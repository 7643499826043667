package com.melletix.k9.midea;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/** Tints the status bar of a screen (Android 5 and later). */
public class StatusBarCompat {
    public static void compat(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(statusColor);
        }
    }
}
