/*
 * Binder stub that gives another process access to the module store and to a few login and path
 * helpers. It handles lookup by identifier, widget fetches with a completion callback, existence
 * checks, updates, and usage counting through the DAOs and ModuleBean. refreshModule and login
 * turn remote requests into local actions, through EventBus and through a permission request
 * followed by LoginBean. The path methods build file locations from URL.
 */
package com.branoro.web.impl;

import android.os.RemoteException;
import android.text.TextUtils;

import com.branoro.bean.ConfigBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.CommonApplication;
import com.branoro.events.RefreshModuleTaskCountEvent;
import com.branoro.map.sdk.bean.AfterGetWidgets;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.web.IModule;
import com.branoro.web.cb.IAfterGetWidgets;

import io.reactivex.functions.Consumer;

import java.sql.SQLException;

import org.greenrobot.eventbus.EventBus;

public class IModuleImpl extends IModule.Stub {

    @Override
    public ModuleInfo queryForIdentifier(String identifier) throws RemoteException {
        // Returns null both when no module matches and when the query throws SQLException.
        ModuleInfo module = null;
        try {
            module = ModuleDao.getInstance(CommonApplication.getApp()).queryForIdentifier(identifier);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return module;
    }

    @Override
    public void getWidgets(final IAfterGetWidgets cb, boolean needUpdate) throws RemoteException {
        ModuleBean.getInstance(CommonApplication.getApp()).getWidgets(new AfterGetWidgets() {
            @Override
            public void doAfter() {
                if (cb != null) {
                    try {
                        cb.doAfter();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, needUpdate);
    }

    @Override
    public void getWidgetsWithoutToken(final IAfterGetWidgets cb, boolean needUpdate) throws RemoteException {
        // This variant obtains ModuleBean with getAppContext() rather than getApp(). Otherwise it
        // mirrors getWidgets, including the optional cb.
        ModuleBean.getInstance(CommonApplication.getAppContext()).getWidgetsWithoutToken(new AfterGetWidgets() {
            @Override
            public void doAfter() {
                if (cb != null) {
                    try {
                        cb.doAfter();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, needUpdate);
    }

    @Override
    public boolean isExits(ModuleInfo module) throws RemoteException {
        return ModuleBean.getInstance(CommonApplication.getApp()).isExits(module);
    }

    @Override
    public void update(ModuleInfo module) throws RemoteException {
        ModuleBean.getInstance(CommonApplication.getApp()).update(module);
    }

    @Override
    public void increaseCount(ModuleInfo module) throws RemoteException {
        try {
            ModuleHistoryDao.getInstance(CommonApplication.getApp()).increaseCount(module);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshModule(ModuleInfo module) throws RemoteException {
        // A null module, or one without a task-count URL, is ignored. Otherwise subscribers
        // receive the module's identifier in a RefreshModuleTaskCountEvent.
        if (module != null && !TextUtils.isEmpty(module.getTaskCountUrl())) {
            EventBus.getDefault().post(new RefreshModuleTaskCountEvent(module.getIdentifier()));
        }
    }

    @Override
    public void login(final String username, final String password) throws RemoteException {
        // Both values must be non-empty, or the user just sees a toast and no login is attempted.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // The username is saved before permissions are requested, so it stays stored even if
            // permissions are refused or login fails.
            ConfigBean.getInstance().config("sys_last_login_page_username", username);
            RxPermissionsUtils.request(CommonApplication.getAppContext(), "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // A true emission leads to the H5 login with the given credentials;
                            // false shows a toast that sends the user to settings.
                            if (aBoolean) {
                                LoginBean.getInstance().doLoginFromH5(username, password);
                            } else {
                                ToastBean.getInstance().showToast("Permissions grant failed , please go to setting");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors from the permission stream are only logged; no toast is shown
                            // and no login happens.
                            MLog.e(throwable);
                        }
            });
        } else {
            ToastBean.getInstance().showToast("username password can't be null");
        }
    }

    @Override
    public void pwdLogin(String password, String toM) throws RemoteException {
    }

    @Override
    public String getSDFile(String identifier) throws RemoteException {
        return URL.getSDFile(identifier);
    }

    @Override
    public String getSDFile2(String identifier, String file) throws RemoteException {
        if (TextUtils.isEmpty(file)) {
            return getSDFile(identifier);
        }
        return "file://" + URL.getModulePath(identifier) + file;
    }

    @Override
    public String getModulePath(String identifier) throws RemoteException {
        return URL.getModulePath(identifier);
    }

}
