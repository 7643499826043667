package com.branoro.common.sdk.util;

import android.content.Context;

/**
 * Screen size and unit conversions.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
