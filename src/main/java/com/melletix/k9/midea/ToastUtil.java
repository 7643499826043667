/*
 * Shows toasts through one shared Toast, built from the first call's context and then reused, with
 * its text and duration reset before each show so that messages update that single toast.
 */
package com.melletix.k9.midea;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast sToast;

    private ToastUtil() {
    }

    public static void show(Context context, int strRes, int duration) {
        if (sToast == null) {
            sToast = Toast.makeText(context, strRes, duration);
        }
        sToast.setDuration(duration);
        sToast.setText(strRes);
        sToast.show();
    }

    public static void show(Context context, String text, int duration) {
        if (sToast == null) {
            sToast = Toast.makeText(context, text, duration);
        }
        sToast.setDuration(duration);
        sToast.setText(text);
        sToast.show();
    }
}
