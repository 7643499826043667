/*
 * Keeps the SDK's state in static fields that init fills and the other methods read. The REST
 * client is built lazily from the stored base URL and rebuilt after the address changes. Session
 * values go through SharedPreferences, except the current user, which is cached in memory and
 * reloaded from the user table by uid. Update downloads are kept in one list, so later pause,
 * resume and clear calls reach every task created since the last clear. Most methods dereference
 * the context, so init(Context, ...) has to run before them.
 */
package com.branoro.map.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.map.R;
import com.branoro.map.sdk.database.dao.UserDao;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.rest.MapRestClient;
import com.branoro.map.sdk.rest.interceptor.MamLanguageInterceptor;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry point of the MAM (module and app management) SDK: the server address, the signed-in
 * session (kept in the preferences "map_sdk", the user also in the map database), the REST
 * client and the app-update downloads.
 */
public final class MapSDK {

    /**
     * clearSession wipes this whole file, so every key stored through put or setLastUpdateTime
     * goes with it.
     */
    private static final String PREFS = "map_sdk";

    /**
     * Set by init(Context, ...). Only get() checks it for null; prefs(), put, getLocale and the
     * download setup dereference it directly.
     */
    private static Context sContext;
    private static String sBaseUrl;
    private static String sAppKey;
    private static boolean sDebug;
    private static MapUserInfo sCurrentUser;
    /**
     * Both caches are filled lazily and reset to null by init(String), so the next provide call
     * builds them on the current sBaseUrl.
     */
    private static Retrofit sRetrofit;
    private static MapRestClient sRestClient;
    /**
     * Every update task created since the last clearDownloadTask. It is touched only inside
     * synchronized static methods, so the class lock guards it.
     */
    private static final List<BaseDownloadTask> sDownloadTasks = new ArrayList<>();

    private MapSDK() {
    }

    /**
     * Called once by the application: the MAM address is the build's setting_mam_base_url.
     */
    public static void init(Context context, String appKey, boolean debug) {
        // Keeping the application context rather than the caller's avoids holding an Activity in a
        // static field.
        sContext = context.getApplicationContext();
        sAppKey = appKey;
        sDebug = debug;
        // Runs the other init, which also drops any client cached from an earlier address.
        init(sContext.getString(R.string.setting_mam_base_url));
    }

    /**
     * Points the SDK at another MAM address; the next REST client is built on it.
     */
    public static synchronized void init(String baseUrl) {
        sBaseUrl = baseUrl;
        // Clients handed out before this call keep the old address; only later provide calls see
        // the new one.
        sRetrofit = null;
        sRestClient = null;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getBaseAppKey() {
        return sAppKey;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static Locale getLocale() {
        return sContext.getResources().getConfiguration().locale;
    }

    public static synchronized Retrofit provideRetrofit(Context context) {
        if (sRetrofit == null) {
            // Network interceptors run in the order added, MapRestInterceptor first, on each
            // request that reaches the network.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new MapRestInterceptor())
                    .addNetworkInterceptor(new MamLanguageInterceptor())
                    .build();
            // Gson decodes the response bodies, and the RxJava2 adapter lets MapRestClient methods
            // return Observables.
            sRetrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(sBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return sRetrofit;
    }

    public static synchronized MapRestClient provideMapRestClient(Context context) {
        if (sRestClient == null) {
            // provideRetrofit is also synchronized on the class, and the lock is re-entrant, so
            // this nested call does not block.
            sRestClient = provideRetrofit(context).create(MapRestClient.class);
        }
        return sRestClient;
    }

    // ---- session ----

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // Returns null instead of throwing when init has not run yet.
        return sContext == null ? null : prefs().getString(key, null);
    }

    private static void put(String key, String value) {
        // apply writes to disk in the background, but SharedPreferences updates its in-memory copy
        // at once, so a get right after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static String getUid() {
        // The cached user is used first; otherwise the stored uid is read, which keeps the uid
        // available after a restart without a database query.
        return sCurrentUser != null ? sCurrentUser.getUid() : get("uid");
    }

    /**
     * The signed-in user; after a restart it is read back from the map database.
     */
    public static MapUserInfo getCurrentUser() {
        // The table is queried only when nothing is cached and a uid is stored. On SQLException
        // the error is logged and null is returned; the next call tries again.
        String uid = get("uid");
        if (sCurrentUser == null && !TextUtils.isEmpty(uid)) {
            try {
                sCurrentUser = UserDao.getInstance(sContext).getDao().queryForId(uid);
            } catch (SQLException e) {
                MLog.e(e);
            }
        }
        return sCurrentUser;
    }

    public static void setCurrentUser(MapUserInfo user) {
        sCurrentUser = user;
        // Putting a null string removes the key, so after setCurrentUser(null) both getUid and
        // getCurrentUser return null.
        put("uid", user == null ? null : user.getUid());
    }

    public static String getAccessToken() {
        return get("accessToken");
    }

    public static void setAccessToken(String accessToken) {
        put("accessToken", accessToken);
    }

    public static String getSecretKey() {
        return get("secretKey");
    }

    public static void setSecretKey(String secretKey) {
        put("secretKey", secretKey);
    }

    public static String getSsoToken() {
        return get("ssoToken");
    }

    public static void setSsoToken(String ssoToken) {
        put("ssoToken", ssoToken);
    }

    /**
     * The password as the app stored it (encrypted by the caller).
     */
    public static String getPassword() {
        return get("password");
    }

    public static void setPassword(String password) {
        put("password", password);
    }

    /** The privileges of the login, as JSON. */
    public static String getRolesTag() {
        return get("rolesTag");
    }

    public static void setRolesTag(String rolesTag) {
        put("rolesTag", rolesTag);
    }

    /**
     * The app_access part of the login privileges, as JSON.
     */
    public static String getAppAccess() {
        return get("appAccess");
    }

    public static void setAppAccess(String appAccess) {
        put("appAccess", appAccess);
    }

    public static void setLastUpdateTime(long time) {
        prefs().edit().putLong("lastUpdateTime", time).apply();
    }

    public static boolean isLogin() {
        // Both the access token and a user are needed. The user check may query the database when
        // nothing is cached.
        return !TextUtils.isEmpty(getAccessToken()) && getCurrentUser() != null;
    }

    /**
     * Forgets the session: user, tokens and privileges.
     */
    public static void clearSession() {
        sCurrentUser = null;
        // clear() also removes lastUpdateTime and the stored password, not only the tokens.
        prefs().edit().clear().apply();
    }

    // ---- app-update downloads ----

    /**
     * The download of an app update. It posts RefreshAppUpdateProgressEvent: the percentage while it
     * runs, Integer.MIN_VALUE when it fails, and Integer.MAX_VALUE with the file's path when it is done.
     */
    public static synchronized BaseDownloadTask getUpdateAppTask(String url, String dir, String name) {
        // Setup runs on every call, before the task is created.
        FileDownloader.setup(sContext);
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(new File(dir, name).getAbsolutePath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Percent uses long arithmetic: 30,000,000 of 60,000,000 bytes gives 50,
                        // while an int product would overflow past about 21 MB. An unknown size
                        // (totalBytes 0 or less) posts 0.
                        EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(
                                totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Integer.MAX_VALUE marks completion; only this event carries the target
                        // file path.
                        EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(Integer.MAX_VALUE, task.getTargetFilePath()));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        MLog.e(e);
                        // Integer.MIN_VALUE marks failure and carries no path.
                        EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(Integer.MIN_VALUE));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                });
        // The task is created but not started; the caller starts it. Keeping it in the list lets
        // pause, resume and clear reach it.
        sDownloadTasks.add(task);
        return task;
    }

    public static synchronized boolean hasDownloadTask() {
        // True as soon as any task is running; with an empty list the result is false.
        for (BaseDownloadTask task : sDownloadTasks) {
            if (task.isRunning()) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void pauseDownloadTask() {
        for (BaseDownloadTask task : sDownloadTasks) {
            task.pause();
        }
    }

    public static synchronized void resumeDownloadTask() {
        for (BaseDownloadTask task : sDownloadTasks) {
            // Running and completed tasks are skipped. reuse readies a paused or failed task so
            // that start may be called on it again.
            if (!task.isRunning() && task.getStatus() != FileDownloadStatus.completed) {
                task.reuse();
                task.start();
            }
        }
    }

    public static synchronized void clearDownloadTask() {
        // Tasks are paused before being dropped, because after the clear no method here can reach
        // them.
        pauseDownloadTask();
        sDownloadTasks.clear();
    }
}
