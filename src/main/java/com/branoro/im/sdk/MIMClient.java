package com.branoro.im.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.manager.ManagerFactory;
import com.branoro.im.sdk.model.IMUserInfo;
import com.branoro.im.sdk.network.IMSocketClient;
import com.branoro.im.sdk.network.file.FileSocketClient;
import com.branoro.im.sdk.network.file.FileSocketClientRec;
import com.branoro.im.sdk.service.PushService;
import com.branoro.im.sdk.type.AuthType;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point of the IM SDK: configuration (servers, app key, org url, database password), the
 * login state and the connection. The connection runs on its own thread because
 * IMSocketClient.connect blocks for the life of the connection; progress is reported as sticky
 * AuthEvents (CONNECTING, CONNECTED, then LOGIN_SUCCESS or LOGIN_FAILED).
 */
public class MIMClient {

    /**
     * IM and file server addresses.
     */
    public static class Builder {
        public String msgServer;
        public int msgPort;
        public String fileServer;
        public int filePort;
    }

    /**
     * Developer switches: loginCode 2 makes every login reply fail, heartBeatCode 3 logs
     * heartbeats.
     */
    public static class IMCommand {
        public int loginCode = 1;
        public int heartBeatCode = 4;

        public boolean isHeartBeatOpen() {
            return heartBeatCode == 3;
        }
    }

    /**
     * Hooks of the host application: error reports and the last known user.
     */
    public interface IMOptionCallBack {
        void report(Throwable throwable);

        String getUsername();
    }

    public static IMOptionCallBack imOptionCallBack;

    private static volatile MIMClient sInstance;
    private static Context sContext;
    private static String sAppKey;
    private static volatile String sUsername;
    private static volatile AuthType sState = AuthType.DISCONNECT;
    private static boolean sDebug;
    private static String sSidDelimiter = "_";
    private static final IMCommand sCommand = new IMCommand();
    private static final IMUserInfo sUserInfo = new IMUserInfo();

    private final Builder builder;
    private final String orgUrl;
    private final String databasePassword;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile MIMSdkOption option;
    private final FileSocketClient fileClient = new FileSocketClient();
    private final FileSocketClientRec fileClientRec = new FileSocketClientRec();
    private volatile Thread connectThread;
    private volatile long heartBeatTime;

    private MIMClient(Builder builder, String orgUrl, String databasePassword) {
        this.builder = builder;
        this.orgUrl = orgUrl;
        this.databasePassword = databasePassword;
    }

    /**
     * Called once by the application before any other call.
     *
     * @param orgUrl base url of the group REST service, ending in "/"
     */
    public static MIMClient init(Context context, String appKey, Builder builder, String orgUrl, String databasePassword) {
        sContext = context.getApplicationContext();
        sAppKey = appKey;
        // The receive folder follows the context, so a new application (a new data folder) gets its own.
        MIMSdkOption.defRecFileDir = new File(sContext.getFilesDir(), "im").getAbsolutePath();
        sInstance = new MIMClient(builder, orgUrl, databasePassword);
        return sInstance;
    }

    /**
     * Logs in with the given account on a background thread; the result arrives as a sticky
     * AuthEvent. A connection that is still open is closed first.
     */
    public static void login(MIMSdkOption option) {
        sUsername = option.username;
        sUserInfo.setUsername(option.username);
        sUserInfo.setAccessToken(option.accessToken);
        getInstance().option = option;
        getInstance().startConnect(option);
    }

    private synchronized void startConnect(final MIMSdkOption option) {
        IMSocketClient old = ManagerFactory.getManager(IMSocketClient.class);
        if (old != null) {
            old.close();
        }
        // Each connection gets its own client, so the ending thread of an old connection cannot
        // close the new one.
        final IMSocketClient client = new IMSocketClient();
        ManagerFactory.put(IMSocketClient.class.getName(), client);
        connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                client.connect(option);
            }
        }, "MIMClient-connect");
        connectThread.start();
    }

    /**
     * Run every few seconds by PushService: opens the connection again when it dropped after a
     * login, unless the login failed, was kicked, or the client was released or disconnected.
     */
    public synchronized void reconnect() {
        MIMSdkOption o = option;
        if (o == null || sState == AuthType.LOGIN_FAILED || sState == AuthType.KICKED || sState == AuthType.DISCONNECT) {
            return;
        }
        if (connectThread != null && connectThread.isAlive()) {
            return;
        }
        MLog.i("MIMClient#reconnect " + o);
        startConnect(o);
    }

    /**
     * Ends the session after a failed login or a kick: the connection is closed and not opened
     * again. The state set by the caller is kept.
     */
    public static void release() {
        MIMClient client = sInstance;
        if (client != null) {
            client.option = null;
        }
        IMSocketClient socket = ManagerFactory.getManager(IMSocketClient.class);
        if (socket != null) {
            socket.close();
        }
        if (sContext != null) {
            sContext.stopService(new Intent(sContext, PushService.class));
        }
    }

    /**
     * Closes the connection on request (logout, or giving up a connect).
     */
    public static void disconnect() {
        setState(AuthType.DISCONNECT);
        release();
    }

    public static <T> T getManager(Class<T> clazz) {
        return ManagerFactory.getManager(clazz);
    }

    public static MIMClient getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static String getUsername() {
        return sUsername;
    }

    public static IMUserInfo getIMUserInfo() {
        return sUserInfo;
    }

    public static String getSidDelimiter() {
        return sSidDelimiter;
    }

    public static void setSidDelimiter(String sidDelimiter) {
        sSidDelimiter = sidDelimiter;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setIsDebug(boolean debug) {
        sDebug = debug;
    }

    public static AuthType getState() {
        return sState;
    }

    public static void setState(AuthType state) {
        sState = state;
    }

    public static IMCommand getIMCommand() {
        return sCommand;
    }

    /**
     * Developer switch: 1/2 turn forced login failure off/on, 3/4 turn heartbeat logs on/off.
     */
    public static void set(int code) {
        if (code == 1 || code == 2) {
            sCommand.loginCode = code;
        } else if (code == 3 || code == 4) {
            sCommand.heartBeatCode = code;
        }
    }

    public Builder getBuilder() {
        return builder;
    }

    public String getOrgUrl() {
        return orgUrl;
    }

    public String getDatabasePassword() {
        return databasePassword;
    }

    /**
     * Upload connection to the file server, connected on its first request.
     */
    public FileSocketClient getFileClient() {
        return fileClient;
    }

    /**
     * Download connection to the file server, connected on its first request.
     */
    public FileSocketClientRec getFileClientRec() {
        return fileClientRec;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void updateHeartBeatTime() {
        heartBeatTime = System.currentTimeMillis();
    }

    /**
     * Callers pass the name of a hidden resource and its key. Hidden resources are not decoded in
     * this build: the protocol key is the build setting setting_im_key (res/values/settings.xml),
     * which the stand-in IM server reads too, so that setting is returned.
     */
    public String getSecurityString(String key, int resId) {
        return sContext.getString(R.string.setting_im_key);
    }
}
