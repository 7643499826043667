package com.branoro.common.sdk.util;

import android.content.Context;

/**
 * Screen size and unit conversions; the same as commonui's ScreenUtil, which does the work.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dip) {
        return com.branoro.commonui.util.ScreenUtil.dip2px(context, dip);
    }

    public static int getDisplayWidth(Context context) {
        return com.branoro.commonui.util.ScreenUtil.getDisplayWidth(context);
    }
}
