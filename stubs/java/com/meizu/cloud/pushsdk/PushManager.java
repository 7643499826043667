/*
 * Stand-in for the Meizu push SDK (push manager). The push service cannot be reached, so a
 * registration never completes and no push id is delivered; the call is only logged.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        Log.d("PushManager", "register " + appId + ": push service unreachable");
    }
}
