/*
 * Stand-in for the Xiaomi push SDK (push client). The push service cannot be reached, so a
 * registration never completes and no registration result is ever delivered; the calls are
 * only logged.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + appId + ": push service unreachable");
    }

    public static void unregisterPush(Context context) {
        Logger.log("unregisterPush");
    }

    public static void setUserAccount(Context context, String account, String category) {
        Logger.log("setUserAccount " + account);
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        Logger.log("unsetUserAccount " + account);
    }
}
