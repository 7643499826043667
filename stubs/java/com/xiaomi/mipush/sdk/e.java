/*
 * Stand-in for the Xiaomi push SDK's push client under its shipped (renamed) name: a = register,
 * d = set user account, e = unset user account, g = unregister; each hands on to MiPushClient.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class e {

    public static void a(Context context, String appId, String appKey) {
        MiPushClient.registerPush(context, appId, appKey);
    }

    public static void d(Context context, String account, String category) {
        MiPushClient.setUserAccount(context, account, category);
    }

    public static void e(Context context, String account, String category) {
        MiPushClient.unsetUserAccount(context, account, category);
    }

    public static void g(Context context) {
        MiPushClient.unregisterPush(context);
    }
}
