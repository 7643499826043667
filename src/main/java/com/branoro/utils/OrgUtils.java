package com.branoro.utils;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.common.sdk.util.SystemUtil;

/** Organisation display helpers. */
public class OrgUtils {

    /** The Chinese name in a Chinese locale, else the English name when there is one. */
    public static String getShowName(Context context, String cn, String en) {
        if (SystemUtil.isCnLanguage(context) || TextUtils.isEmpty(en)) {
            return cn;
        }
        return en;
    }
}
