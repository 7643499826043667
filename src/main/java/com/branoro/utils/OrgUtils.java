package com.branoro.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.model.OrganizationUser;

/** Organisation display helpers. */
public class OrgUtils {

    /** The Chinese name in a Chinese locale, else the English name when there is one. */
    public static String getShowName(Context context, String cn, String en) {
        if (SystemUtil.isCnLanguage(context) || TextUtils.isEmpty(en)) {
            return cn;
        }
        return en;
    }

    /** The user's position in the app's language; empty when the user is not known. */
    public static void setShowSubtitle(TextView textView, OrganizationUser user) {
        textView.setText(user == null ? "" : getShowName(textView.getContext(), user.getPositionname(), user.getPositionNameEn()));
    }
}
