/*
 * Keeps one push wrapper that registers the app with the MiPush SDK, sends SDK log lines to logcat
 * and binds or unbinds a user account. init must run first, because register stores the
 * application context that bindAccount, unbindAccount and isMainProcess all read. Push
 * registration happens only in the app's main process, while the logger and handler are set up in
 * every process. PushHandler messages only ask an attached activity to refresh its log view.
 */
package com.branoro.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.branoro.xiaomi.XiaoMiPushActivity;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class XiaoMiPushBean {
    /**
     * Set through setXiaoMiPushActivity; while it is null, handled messages refresh nothing.
     */
    private XiaoMiPushActivity activity = null;
    /**
     * Created by the first register and kept by later calls, so it holds the first context passed
     * in.
     */
    private PushHandler handler = null;
    private Context context = null;
    private String appId = null;
    private String appKey = null;

    /**
     * Declared as an inner class so handleMessage can read the outer activity field.
     */
    public class PushHandler extends Handler {
        private Context _context = null;

        public PushHandler(Context context) {
            this._context = context;
        }

        @Override
        public void handleMessage(final Message msg) {
            // Senders must put a String or null in obj; any other type throws ClassCastException
            // here.
            String s = (String) msg.obj;
            if (activity != null) {
                activity.refreshLogInfo();
            }
            if (!TextUtils.isEmpty(s)) {
            }
        }
    }

    private static XiaoMiPushBean instance;

    private XiaoMiPushBean() {
    }

    public static XiaoMiPushBean getInstance() {
        if (instance == null) {
            instance = new XiaoMiPushBean();
        }
        return instance;
    }

    private void register(Context caller, String appId, String appKey) {
        // The application context is stored instead of the caller, and the logger below captures
        // this same value.
        final Context context = caller.getApplicationContext();
        // Must be assigned before isMainProcess runs, since that method reads this field.
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        // Secondary processes skip registerPush but still reach the logger and handler setup
        // below.
        if (isMainProcess()) {
            MiPushClient.registerPush(context, this.appId, this.appKey);
        }
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                // Log lines are tagged with the package name, so SDK output from every process
                // shares one tag.
                Log.d(context.getPackageName(), content, t);
            }

            @Override
            public void log(String content) {
                Log.d(context.getPackageName(), content);
            }
        };
        Logger.setLogger(context, newLogger);
        if (handler == null) {
            handler = new PushHandler(context);
        }
    }

    /**
     * 绑定推送账号
     *
     * @param account 账号
     */
    public void bindAccount(String account) {
        MiPushClient.setUserAccount(context, account, null);
    }

    /***
     * 解绑推送账号
     * @param account 账号
     */
    public void unbindAccount(String account) {
        MiPushClient.unsetUserAccount(context, account, null);
        // Clears the account and then unregisters the device from push entirely.
        MiPushClient.unregisterPush(context);
    }

    public static void init(Context context, String appId, String appKey) {
        XiaoMiPushBean.getInstance().register(context, appId, appKey);
    }


    public void setXiaoMiPushActivity(XiaoMiPushActivity activity) {
        this.activity = activity;
    }


    public PushHandler getHandler() {
        return handler;
    }

    /**
     * A process counts as main only when its pid matches this process and its name equals the
     * package name, so a process named "pkg:remote" does not match.
     */
    private boolean isMainProcess() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        String mainProcess = context.getPackageName();
        int myPid = android.os.Process.myPid();
        boolean isMain = false;
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcess.equals(info.processName)) {
                isMain = true;
                break;
            }
        }
        return isMain;
    }
}
