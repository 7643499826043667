/*
 * Bridges a runtime-permission request arriving through the IPermissions binder interface to the
 * RxPermissions helper, and reports a granted-or-not boolean back through the caller's
 * IPermissionCallback.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.CommonApplication;
import com.branoro.web.IPermissions;
import com.branoro.web.cb.IPermissionCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class IPermissionsImpl extends IPermissions.Stub {
    @Override
    public void request(final String[] permissions, final IPermissionCallback callback) throws RemoteException {
        // The request is built on the application context rather than an Activity, and results are
        // switched to the main thread before the callback runs.
        RxPermissionsUtils.request(CommonApplication.getAppContext(), permissions)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (callback != null) {
                    callback.onResult(aBoolean);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
                // An error is logged and reported as a denial, so the caller still hears back
                // after a failure.
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
