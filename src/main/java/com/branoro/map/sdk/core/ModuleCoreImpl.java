/*
 * Runs the MAM session and the module catalogue off the main thread. REST calls go through
 * MapSDK's client on the io scheduler and report back through EventBus events or the given
 * callbacks. Password login and auto-login both end in saveSession, which writes MapSDK's
 * preferences and the user table. Loading the catalogue marks every stored module deprecated, then
 * upserts the server's modules and categories. Installing a module runs download, then
 * installPackage. Each step records the module's state in ModuleDao and posts a progress event,
 * and on failure the state falls back according to whether the module's index.html is on disk.
 */
package com.branoro.map.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.AfterGetWidgets;
import com.branoro.map.sdk.bean.LogoutListener;
import com.branoro.map.sdk.bean.ModuleCore;
import com.branoro.map.sdk.database.dao.CategoryDao;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.database.dao.UserDao;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.GetWidgets;
import com.branoro.map.sdk.rest.result.PwdLogin;
import com.drarezo.http.result.Result;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * MAM core: session login and logout, the module catalogue and the favourites, and the module
 * packages: a zip from ModuleInfo.bundle, downloaded to URL.getModuleZipPath and unpacked into
 * URL.getModulePath (its index.html is what the web container opens).
 */
public class ModuleCoreImpl implements ModuleCore {

    /** Platform code of this client in app/appWidgets. */
    private static final int PLATFORM_ANDROID = 2;

    /**
     * Used for the DAO singletons, the REST client and the package manager, and held for the
     * object's lifetime.
     */
    private final Context context;

    public ModuleCoreImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    /**
     * Signs in with the password on the io scheduler and posts LoginEvent Success, or Fail with
     * the server's (or the error's) message.
     */
    @Override
    public void pwdLogin(String username, String pwd) {
        // The appKey comes from MapSDK.init(Context, ...). When it was not called, the value is
        // null.
        Map<String, String> map = new HashMap<>();
        map.put("uid", username);
        map.put("password", pwd);
        map.put("appKey", MapSDK.getBaseAppKey());
        // There is no observeOn, so the consumers and their EventBus posts run on an io thread; UI
        // subscribers must switch threads themselves.
        MapSDK.provideMapRestClient(context).pwdLogin(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Result<PwdLogin>>() {
                    @Override
                    public void accept(Result<PwdLogin> result) throws Exception {
                        if (result.isSuccess()) {
                            // If saveSession throws, RxJava hands the exception to the error
                            // consumer, which posts Fail with its message, even if some
                            // preferences were already written.
                            saveSession(result.getData());
                            EventBus.getDefault().post(new LoginEvent(MdEvent.Status.Success, null));
                        } else {
                            EventBus.getDefault().post(new LoginEvent(MdEvent.Status.Fail, result.getMsg()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                        EventBus.getDefault().post(new LoginEvent(MdEvent.Status.Fail, throwable.getMessage()));
                    }
                });
    }

    /**
     * Renews the session with the secret key of the last login; a successful answer is stored
     * before it is passed on.
     */
    @Override
    public Observable<Result<PwdLogin>> getAutoLoginObservable() {
        Map<String, String> map = new HashMap<>();
        // getUid falls back to the stored uid, so this works after a restart. Before any login
        // both uid and secretKey are null.
        map.put("uid", MapSDK.getUid());
        map.put("secretKey", MapSDK.getSecretKey());
        map.put("appKey", MapSDK.getBaseAppKey());
        // Nothing is sent until the caller subscribes, and the caller picks the scheduler.
        return MapSDK.provideMapRestClient(context).autoLogin(map)
                .doOnNext(new Consumer<Result<PwdLogin>>() {
                    @Override
                    public void accept(Result<PwdLogin> result) throws Exception {
                        // Failed answers pass through unchanged and leave the stored session as it
                        // was.
                        if (result.isSuccess()) {
                            saveSession(result.getData());
                        }
                    }
                });
    }

    private void saveSession(PwdLogin login) throws SQLException {
        MapUserInfo userInfo = login.getUserInfo();
        // The local login time is stamped before the user goes to both the preferences cache and
        // the user table.
        userInfo.setLastLoginTime(System.currentTimeMillis());
        MapSDK.setCurrentUser(userInfo);
        MapSDK.setAccessToken(login.getAccessToken());
        // An empty secret key keeps the previous one, so later auto-logins go on with the older
        // key.
        if (!TextUtils.isEmpty(login.getSecretKey())) {
            MapSDK.setSecretKey(login.getSecretKey());
        }
        MapSDK.setSsoToken(login.getSsoToken());
        // Without privileges in the answer, the previous rolesTag and appAccess stay stored.
        if (login.getPrivileges() != null) {
            MapSDK.setRolesTag(login.getPrivileges().toString());
            JsonElement appAccess = login.getPrivileges().get("app_access");
            // A missing app_access entry stores null, which removes the key.
            MapSDK.setAppAccess(appAccess == null ? null : appAccess.toString());
        }
        MapSDK.setLastUpdateTime(System.currentTimeMillis());
        // Written last: a database failure throws here after the preferences have already changed.
        UserDao.getInstance(context).createOrUpdate(userInfo);
    }

    /**
     * Takes the user handed over as JSON (e.g. by another process) as the current user.
     */
    @Override
    public void getUserInfo(String userInfoJson, List<String> lastAllModuleId) {
        if (TextUtils.isEmpty(userInfoJson)) {
            return;
        }
        // Only SQLException is caught here. A Gson parse failure on malformed JSON propagates to
        // the caller before the current user is touched.
        MapUserInfo userInfo = new Gson().fromJson(userInfoJson, MapUserInfo.class);
        MapSDK.setCurrentUser(userInfo);
        try {
            UserDao.getInstance(context).createOrUpdate(userInfo);
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    /**
     * Tells the server (a failure there does not keep the session) and forgets the session.
     */
    @Override
    public void logout(final LogoutListener listener) {
        MapSDK.provideMapRestClient(context).logout()
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(new Result())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        // This runs on an io thread, and so does the listener callback.
                        MapSDK.clearSession();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
    }

    @Override
    public boolean hasLongTimeTask() {
        return MapSDK.hasDownloadTask();
    }

    @Override
    public void getWidgets() {
        // The defaults: no callback, and fetch from the server.
        getWidgets(null, true);
    }

    @Override
    public void getWidgets(AfterGetWidgets afterGetWidgets, boolean loadFormRemote) {
        loadWidgets(MapSDK.provideMapRestClient(context).getWidgets(), afterGetWidgets, loadFormRemote);
    }

    @Override
    public void getWidgetsWithoutToken() {
        getWidgetsWithoutToken(null, true);
    }

    @Override
    public void getWidgetsWithoutToken(AfterGetWidgets afterGetWidgets, boolean loadFormRemote) {
        // The token-free endpoint is identified by platform code, app key and the app's
        // versionName. versionName is null when the package lookup fails.
        loadWidgets(MapSDK.provideMapRestClient(context).getWidgets(PLATFORM_ANDROID, MapSDK.getBaseAppKey(), appVersion()),
                afterGetWidgets, loadFormRemote);
    }

    private String appVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Replaces the stored catalogue with the server's: modules it no longer lists stay marked
     * deprecated. Then posts RefreshModuleEvent and calls back (also when nothing was fetched).
     */
    private void loadWidgets(Observable<Result<GetWidgets>> request, final AfterGetWidgets afterGetWidgets, boolean loadFormRemote) {
        // Without a remote load, the callback runs at once on the caller's thread; the database is
        // not touched and no event is posted.
        if (!loadFormRemote) {
            if (afterGetWidgets != null) {
                afterGetWidgets.doAfter();
            }
            return;
        }
        request.subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Result<GetWidgets>>() {
                    @Override
                    public void accept(Result<GetWidgets> result) throws Exception {
                        // A failed answer or missing data leaves the stored catalogue as it was
                        // and posts no event, but the callback below still runs.
                        if (result.isSuccess() && result.getData() != null) {
                            storeWidgets(result.getData());
                            EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
                        }
                        if (afterGetWidgets != null) {
                            afterGetWidgets.doAfter();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a network or storage error the callback still runs, on an io thread,
                        // and no refresh event is posted.
                        MLog.e(throwable);
                        if (afterGetWidgets != null) {
                            afterGetWidgets.doAfter();
                        }
                    }
                });
    }

    private void storeWidgets(GetWidgets widgets) throws SQLException {
        ModuleDao moduleDao = ModuleDao.getInstance(context);
        // Deprecating must come before the upserts. If an insert throws midway, the rest of the
        // answer is not stored, and that exception goes to the error consumer.
        moduleDao.deprecateAll();
        if (widgets.getModules() != null) {
            for (ModuleInfo module : widgets.getModules()) {
                moduleDao.insertOrUpdate(module);
            }
        }
        if (widgets.getCategories() != null) {
            // Categories are only created or updated. A category the server drops stays in the
            // table.
            for (CategoryInfo category : widgets.getCategories()) {
                CategoryDao.getInstance(context).createOrUpdate(category);
            }
        }
    }

    @Override
    public boolean isDownloadedPackExits(ModuleInfo moduleInfo) {
        // The zip is looked up by identifier and version, so a zip kept from another version does
        // not count.
        return new File(URL.getModuleZipPath(moduleInfo.getIdentifier(), moduleInfo.getVersion())).isFile();
    }

    /**
     * Downloads the module's package on the io scheduler and installs it. Posts
     * RefreshModuleProgressEvent (state 5 with the percent, then 2, 4 and 3), and at the end
     * RefreshModuleChangeEvent; on any failure RefreshModuleFailEvent, and the module keeps the
     * state it had (installed if an older package is still unpacked, else new).
     */
    @Override
    public void update(final ModuleInfo moduleInfo) {
        final String identifier = moduleInfo.getIdentifier();
        // The state is set in memory, in the table and by event on the caller's thread before the
        // work moves to io, so the list shows the download at once.
        moduleInfo.setState(ModuleInfo.STATE_DOWNLOADING);
        ModuleDao.getInstance(context).setState(identifier, ModuleInfo.STATE_DOWNLOADING);
        EventBus.getDefault().post(new RefreshModuleProgressEvent(identifier, ModuleInfo.STATE_DOWNLOADING, 0));
        // Each call schedules its own io task, so updates of different modules can run at the same
        // time.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    download(moduleInfo);
                    installPackage(moduleInfo);
                } catch (Exception e) {
                    MLog.e(e);
                    // isExits checks the unpacked index.html, not the zip. A module whose older
                    // folder survives returns to installed, one never unpacked returns to new.
                    int state = isExits(moduleInfo) ? ModuleInfo.STATE_INSTALLED : ModuleInfo.STATE_NEW;
                    moduleInfo.setState(state);
                    ModuleDao.getInstance(context).setState(identifier, state);
                    EventBus.getDefault().post(new RefreshModuleFailEvent(moduleInfo));
                }
            }
        });
    }

    /**
     * Streams the bundle URL into a ".part" file and renames it to the module's zip path only
     * after the copy finishes, so nothing sees a half-written zip under the final name.
     */
    private void download(ModuleInfo moduleInfo) throws IOException {
        if (TextUtils.isEmpty(moduleInfo.getBundle())) {
            throw new IOException("No package for " + moduleInfo.getIdentifier());
        }
        File zip = new File(URL.getModuleZipPath(moduleInfo.getIdentifier(), moduleInfo.getVersion()));
        File part = new File(zip.getPath() + ".part");
        zip.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new java.net.URL(moduleInfo.getBundle()).openConnection();
        try {
            // getResponseCode sends the request. Any status but 200, redirects included, fails the
            // download.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + moduleInfo.getBundle());
            }
            // getContentLength returns -1 when the size is unknown; the percent then stays 0 and
            // no progress events are posted during the copy.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int shown = 0;
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // With total 40,000 and done 8,192, percent is 8,192 × 100 / 40,000 = 20.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posting only on a change caps the events at about one per percent, not one
                    // per 8 KB buffer.
                    if (percent != shown) {
                        shown = percent;
                        EventBus.getDefault().post(new RefreshModuleProgressEvent(moduleInfo.getIdentifier(), ModuleInfo.STATE_DOWNLOADING, percent));
                    }
                }
            } finally {
                // Both streams are closed even when the copy fails, before the connection is
                // dropped in the outer finally.
                in.close();
                out.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(zip)) {
            throw new IOException("Cannot store " + zip);
        }
        // The downloaded state goes to the table before the 100 percent event, but the in-memory
        // moduleInfo keeps its downloading state.
        ModuleDao.getInstance(context).setState(moduleInfo.getIdentifier(), ModuleInfo.STATE_DOWNLOADED);
        EventBus.getDefault().post(new RefreshModuleProgressEvent(moduleInfo.getIdentifier(), ModuleInfo.STATE_DOWNLOADED, 100));
    }

    /** Unpacks the downloaded zip over a fresh module folder, then drops the zip. */
    private void installPackage(ModuleInfo moduleInfo) throws IOException {
        String identifier = moduleInfo.getIdentifier();
        ModuleDao.getInstance(context).setState(identifier, ModuleInfo.STATE_INSTALLING);
        EventBus.getDefault().post(new RefreshModuleProgressEvent(identifier, ModuleInfo.STATE_INSTALLING, 100));
        File zip = new File(URL.getModuleZipPath(identifier, moduleInfo.getVersion()));
        File dir = new File(URL.getModulePath(identifier));
        // Unpacking goes into a sibling ".new" folder first, so a broken zip never touches the
        // installed module folder.
        File staging = new File(dir.getPath() + ".new");
        // Clears what a previous failed attempt may have left.
        deleteTree(staging);
        try {
            unzip(zip, staging);
        } catch (IOException e) {
            deleteTree(staging);
            throw e;
        }
        // A zip without entries never creates the staging folder, and that case is rejected here.
        if (!staging.isDirectory()) {
            throw new IOException("Empty package for " + identifier);
        }
        // The old folder is removed only once staging is complete. Until the rename, the module
        // has no folder.
        deleteTree(dir);
        if (!staging.renameTo(dir)) {
            deleteTree(staging);
            throw new IOException("Cannot install " + dir);
        }
        // Deleting the zip makes isDownloadedPackExits false afterwards, so unzipApp does not
        // install this package again.
        zip.delete();
        moduleInfo.setState(ModuleInfo.STATE_INSTALLED);
        // The old version and build now match what is installed, and convertVersion receives the
        // object with these values set.
        moduleInfo.setOldVersion(moduleInfo.getVersion());
        moduleInfo.setOldBuildNo(moduleInfo.getBuildNo());
        ModuleDao.getInstance(context).setState(identifier, ModuleInfo.STATE_INSTALLED);
        ModuleDao.getInstance(context).convertVersion(moduleInfo);
        EventBus.getDefault().post(new RefreshModuleProgressEvent(identifier, ModuleInfo.STATE_INSTALLED, 100));
        EventBus.getDefault().post(new RefreshModuleChangeEvent(moduleInfo));
    }

    /** Unpacks every entry; an entry whose path leads out of the folder (e.g. "../x") fails the whole package. */
    static void unzip(File zip, File dir) throws IOException {
        // The trailing separator stops a sibling folder with the same prefix from passing: for
        // root "/m/app.new/", an entry "../app.newx/a" resolves to "/m/app.newx/a", which fails
        // the check.
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(dir, entry.getName());
                // getCanonicalPath resolves ".." segments and symbolic links before the
                // comparison.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the module folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry can come before its folder's entry, or without one, so its parent
                // folder is created here.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    // read returns -1 at the end of the current entry, which ends the copy of that
                    // entry.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion. For
        // a missing path, delete simply returns false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // Children are deleted first because a folder can only be deleted once it is empty.
        file.delete();
    }

    @Override
    public void addFavorite(ModuleInfo moduleInfo) {
        addFavorite(Collections.singletonList(moduleInfo), false);
    }

    @Override
    public void removeFavorite(ModuleInfo moduleInfo) {
        removeFavorite(Collections.singletonList(moduleInfo), false);
    }

    @Override
    public void removeFavorite(List<ModuleInfo> moduleInfos) {
        removeFavorite(moduleInfos, false);
    }

    /** Installs the package already downloaded, else downloads it first. */
    @Override
    public void install(final ModuleInfo favorite) {
        // With no zip for the current version, the install goes through update, which downloads
        // first.
        if (!isDownloadedPackExits(favorite)) {
            update(favorite);
            return;
        }
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    installPackage(favorite);
                } catch (Exception e) {
                    MLog.e(e);
                    // This path always falls back to new, unlike update, which checks isExits. The
                    // in-memory favorite keeps whatever state it had.
                    ModuleDao.getInstance(context).setState(favorite.getIdentifier(), ModuleInfo.STATE_NEW);
                    EventBus.getDefault().post(new RefreshModuleFailEvent(favorite));
                }
            }
        });
    }

    /**
     * After a restart no download runs: modules left busy go back to installed when their
     * folder holds an index.html, else to new.
     */
    @Override
    public void fixState() {
        try {
            // A database error stops the loop; rows already handled keep their corrected state.
            for (ModuleInfo module : ModuleDao.getInstance(context).getDao().queryForAll()) {
                if (module.isBusy()) {
                    ModuleDao.getInstance(context).setState(module.getIdentifier(),
                            isExits(module) ? ModuleInfo.STATE_INSTALLED : ModuleInfo.STATE_NEW);
                }
            }
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    @Override
    public boolean isExits(ModuleInfo moduleInfo) {
        return new File(URL.getModulePath(moduleInfo.getIdentifier()), "index.html").isFile();
    }

    @Override
    public void updateSort(String[] favorites) {
        // The answer is ignored and a failure is only logged. The local order is not changed here.
        MapSDK.provideMapRestClient(context).sort(favorites)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    @Nullable
    @Override
    public ModuleInfo getModuleByIdentifier(String identifier) {
        try {
            // Returns null on a database error, and whatever the DAO returns when nothing matches.
            return ModuleDao.getInstance(context).queryForIdentifier(identifier);
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }
    }

    /** Installs every module whose package was downloaded but not yet unpacked. */
    @Override
    public void unzipApp() {
        try {
            for (ModuleInfo module : ModuleDao.getInstance(context).getDao().queryForAll()) {
                // A module needs both the downloaded state and its zip on disk. Each install
                // schedules its own io task.
                if (module.getState() == ModuleInfo.STATE_DOWNLOADED && isDownloadedPackExits(module)) {
                    install(module);
                }
            }
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    @Override
    public List<ModuleHistoryInfo> queryModuleHistory(int limit) {
        try {
            // An empty list on a database error, so callers need no null check.
            return ModuleHistoryDao.getInstance(context).queryForLastTime(limit);
        } catch (SQLException e) {
            MLog.e(e);
            return new ArrayList<>();
        }
    }

    /**
     * Adds on the server, then locally; posts RefreshModuleEvent.
     */
    @Override
    public void addFavorite(final Collection<ModuleInfo> moduleInfos, boolean showTipFav) {
        // The server is asked first. The local table changes only on success, and a failure is
        // only logged, with no event.
        MapSDK.provideMapRestClient(context).addFavorite(identifiers(moduleInfos))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        if (result.isSuccess()) {
                            for (ModuleInfo moduleInfo : moduleInfos) {
                                ModuleDao.getInstance(context).addFavorite(moduleInfo);
                            }
                            EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * Removes on the server, then locally; posts ModuleDeleteEvent with the outcome.
     */
    @Override
    public void removeFavorite(final Collection<ModuleInfo> moduleInfos, boolean showTipFav) {
        MapSDK.provideMapRestClient(context).removeFavorite(identifiers(moduleInfos))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        // Local removal happens only on success, but the event below is posted
                        // either way, carrying the success flag.
                        if (result.isSuccess()) {
                            for (ModuleInfo moduleInfo : moduleInfos) {
                                ModuleDao.getInstance(context).removeFavorite(moduleInfo);
                            }
                        }
                        EventBus.getDefault().post(new MdEvent.ModuleDeleteEvent(moduleInfos, result.isSuccess()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path posts the same event with the throwable, so listeners
                        // hear about every outcome.
                        EventBus.getDefault().post(new MdEvent.ModuleDeleteEvent(moduleInfos, throwable));
                    }
                });
    }

    private static String[] identifiers(Collection<ModuleInfo> moduleInfos) {
        // The order follows the collection's iteration: modules "a" then "b" give ["a", "b"]. An
        // empty collection gives an empty array.
        String[] ids = new String[moduleInfos.size()];
        int i = 0;
        for (ModuleInfo moduleInfo : moduleInfos) {
            ids[i++] = moduleInfo.getIdentifier();
        }
        return ids;
    }
}
