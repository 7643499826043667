/*
 * Stand-in for the crash-report SDK's entry point. Crash reports are logged locally instead of
 * being uploaded.
 */
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug, CrashReport.UserStrategy strategy) {
        CrashReport.install(strategy);
    }
}
