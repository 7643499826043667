/*
 * Stand-in for the crash-report SDK. Once installed, uncaught crashes and reported exceptions are
 * written to the log together with the extras of the strategy's callback; nothing is uploaded.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static final int CRASHTYPE_JAVA_CRASH = 0;
    private static final int CRASHTYPE_JAVA_CATCH = 1;

    private static UserStrategy strategy;
    private static String userId;

    public static void install(UserStrategy userStrategy) {
        strategy = userStrategy;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                report(CRASHTYPE_JAVA_CRASH, e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static void postCatchedException(Throwable e) {
        report(CRASHTYPE_JAVA_CATCH, e);
    }

    public static void testJavaCrash() {
        throw new RuntimeException("test java crash");
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    private static void report(int crashType, Throwable e) {
        StringBuilder sb = new StringBuilder("crash type ").append(crashType);
        if (strategy != null) {
            sb.append(", app ").append(strategy.appPackageName).append(' ').append(strategy.appVersion)
                    .append(" (").append(strategy.appChannel).append(')');
            if (strategy.callback != null) {
                Map<String, String> extras = strategy.callback.onCrashHandleStart(crashType,
                        e.getClass().getName(), e.getMessage(), Log.getStackTraceString(e));
                if (extras != null) {
                    sb.append(", extras ").append(extras);
                }
            }
        }
        sb.append(", user ").append(userId);
        Log.e(TAG, sb.toString(), e);
    }

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;
        private String appPackageName;
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        /**
         * The flag is dropped here, while in the SDK it decides whether this process uploads crash
         * reports.
         */
        public void setUploadProcess(boolean uploadProcess) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public abstract static class CrashHandleCallback {
        public abstract Map<String, String> onCrashHandleStart(int crashType, String errorType,
                String errorMessage, String errorStack);

        /**
         * This stub never calls this method, while the SDK calls it to attach extra binary data to
         * a crash report.
         */
        public abstract byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                String errorMessage, String errorStack);
    }
}
