/*
 * Stand-in for the crash-report SDK's upgrade and hot-patch part. No upgrade or patch server can
 * be reached, so the settings and listeners are kept but no upgrade or patch ever arrives.
 */
package com.tencent.bugly.beta;

import android.util.Log;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

public class Beta {

    public static boolean enableHotfix;
    public static boolean canAutoDownloadPatch;
    public static boolean canNotifyUserRestart;
    public static boolean canAutoPatch;
    public static UpgradeStateListener upgradeStateListener;
    public static BetaPatchListener betaPatchListener;
    public static String strNotificationDownloading = "Downloading";

    public static void installTinker() {
        Log.d("Beta", "hot patching is not available in this build");
    }
}
