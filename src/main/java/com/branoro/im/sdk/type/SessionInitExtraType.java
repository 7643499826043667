/*
 * Two session-init extra values, with a test for whether a value is one of them.
 */
package com.branoro.im.sdk.type;

import android.text.TextUtils;

public class SessionInitExtraType {
    public static final String CREATE = "create";
    public static final String CLEAR = "clear";//会话窗口清0

    /**
     * Null-safe, exact and case-sensitive match; a null extra returns false.
     */
    public static boolean inLocalExtra(String extra){
        return TextUtils.equals(CREATE,extra)||TextUtils.equals(CLEAR,extra);
    }
}
