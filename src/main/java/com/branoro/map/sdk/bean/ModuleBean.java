/*
 * Process-wide facade over the module core: every ModuleCore call is passed unchanged to one
 * ModuleCoreImpl created from the application context. The first getInstance call builds that
 * implementation and runs its init before publishing the instance. Later callers share the same
 * instance, and release does not clear it.
 */
package com.branoro.map.sdk.bean;

import android.content.Context;
import android.support.annotation.Nullable;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.core.ModuleCoreImpl;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.PwdLogin;

import io.reactivex.Observable;

import java.util.Collection;
import java.util.List;

public class ModuleBean implements ModuleCore {

    private ModuleBean() {

    }

    /**
     * Set once in getInstance before the instance is published, and never replaced.
     */
    private ModuleCore IMPL;

    /**
     * volatile so that the unsynchronized first check sees a fully set-up bean.
     */
    private static volatile ModuleBean INSTANCE;

    /**
     * Double-checked locking; the context is used only on the first call, and later arguments are
     * ignored.
     */
    public static ModuleBean getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ModuleBean.class) {
                if (INSTANCE == null) {
                    // The bean is built in a local variable and assigned to INSTANCE only after
                    // IMPL exists and init has run, so other threads never get a half-initialised
                    // object.
                    ModuleBean bean = new ModuleBean();
                    bean.IMPL = new ModuleCoreImpl(context.getApplicationContext());
                    bean.init();
                    INSTANCE = bean;
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Public as well; each direct call runs IMPL.init again, and getInstance has already run it
     * once.
     */
    @Override
    public void init() {
        IMPL.init();
    }

    /**
     * Forwards only; INSTANCE stays set, so getInstance after release returns this same object.
     */
    @Override
    public void release() {
        IMPL.release();
    }

    @Override
    public void pwdLogin(String name, String pwd) {
        IMPL.pwdLogin(name, pwd);
    }


    @Override
    public Observable<Result<PwdLogin>> getAutoLoginObservable() {
        return IMPL.getAutoLoginObservable();
    }

    @Override
    public void getUserInfo(String json, List<String> lastAllModuleIds) {
        IMPL.getUserInfo(json, lastAllModuleIds);
    }

    @Override
    public void logout(LogoutListener listener) {
        IMPL.logout(listener);
    }

    @Override
    public boolean hasLongTimeTask() {
        return IMPL.hasLongTimeTask();
    }


    @Override
    public void getWidgets() {
        IMPL.getWidgets();
    }

    /**
     * Both arguments pass straight through; the boolean is the interface's loadFormRemote flag.
     */
    @Override
    public void getWidgets(AfterGetWidgets afterGetWidgets, boolean updateNow) {
        IMPL.getWidgets(afterGetWidgets, updateNow);
    }

    @Override
    public void getWidgetsWithoutToken() {
        IMPL.getWidgetsWithoutToken();
    }

    @Override
    public void getWidgetsWithoutToken(AfterGetWidgets afterGetWidgets, boolean updateNow) {
        IMPL.getWidgetsWithoutToken(afterGetWidgets, updateNow);
    }

    @Override
    public boolean isDownloadedPackExits(ModuleInfo moduleInfo) {
        return IMPL.isDownloadedPackExits(moduleInfo);
    }

    @Override
    public void update(ModuleInfo moduleInfo) {
        IMPL.update(moduleInfo);
    }

    @Override
    public void addFavorite(ModuleInfo moduleInfo) {
        IMPL.addFavorite(moduleInfo);
    }

    @Override
    public void removeFavorite(ModuleInfo moduleInfo) {
        IMPL.removeFavorite(moduleInfo);
    }

    @Override
    public void removeFavorite(List<ModuleInfo> moduleInfos) {
        IMPL.removeFavorite(moduleInfos);
    }

    @Override
    public void install(ModuleInfo moduleInfo) {
        IMPL.install(moduleInfo);
    }

    @Override
    public void fixState() {
        IMPL.fixState();
    }

    @Override
    public boolean isExits(ModuleInfo moduleInfo) {
        return IMPL.isExits(moduleInfo);
    }

    @Override
    public void updateSort(String[] favorites) {
        IMPL.updateSort(favorites);
    }

    /**
     * The core's nullable result is returned as is, so callers must check it.
     */
    @Override
    public @Nullable ModuleInfo getModuleByIdentifier(String identifier) {
        return IMPL.getModuleByIdentifier(identifier);
    }

    @Override
    public void unzipApp() {
        IMPL.unzipApp();
    }

    /**
     * The limit is passed to the core unchanged.
     */
    @Override
    public List<ModuleHistoryInfo> queryModuleHistory(int limit) {
        return IMPL.queryModuleHistory(limit);
    }

    /**
     * The batch overloads also pass the showTipFav flag to the core untouched.
     */
    @Override
    public void addFavorite(Collection<ModuleInfo> moduleInfos, boolean showTipFav) {
        IMPL.addFavorite(moduleInfos,showTipFav);
    }

    @Override
    public void removeFavorite(Collection<ModuleInfo> moduleInfos, boolean showTipFav) {
        IMPL.removeFavorite(moduleInfos,showTipFav);
    }
}
