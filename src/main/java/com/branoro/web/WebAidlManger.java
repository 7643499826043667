/*
 * Keeps a single process-wide connection to a service's binder pool and turns each queried binder
 * into a typed interface proxy. The connection callbacks own mPool and the sticky event, and
 * bindService uses mBinding to avoid binding twice. Every getter goes through query, which returns
 * null while unbound or when the remote call fails.
 */
package com.branoro.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.branoro.IApplication;
import com.branoro.common.sdk.log.MLog;
import com.branoro.web.impl.ICallbackImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * Client side of WebService's binder pool: binds the service once, registers an ICallbackImpl so
 * the main process's events are reposted here, posts a sticky WebServiceConnectEvent, and then
 * hands out each interface through queryBinder. Before the connection the getters give null.
 */
public class WebAidlManger {

    private static WebAidlManger sInstance;

    private IBinderPool mPool;
    /**
     * True from a successful bindService call until onServiceConnected. If bindService returns
     * false, the flag stays false, so a later call tries again.
     */
    private boolean mBinding;
    /**
     * One callback object for the manager's whole life, registered with the pool each time it
     * connects.
     */
    private final ICallbackImpl mCallback = new ICallbackImpl();

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinding = false;
            // asInterface gives null for a null binder, and then neither the callback nor the
            // event is set up.
            mPool = IBinderPool.Stub.asInterface(service);
            if (mPool == null) {
                return;
            }
            try {
                mPool.registerCallback(mCallback);
            } catch (RemoteException e) {
                MLog.e(e);
            }
            // Sticky, so subscribers that register after the connection still receive it.
            EventBus.getDefault().postSticky(new WebServiceConnectEvent());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mPool = null;
            // Clearing the sticky event keeps late subscribers from acting on a pool that is gone.
            EventBus.getDefault().removeStickyEvent(WebServiceConnectEvent.class);
        }
    };

    public static synchronized WebAidlManger getInterface() {
        if (sInstance == null) {
            sInstance = new WebAidlManger();
        }
        return sInstance;
    }

    /** Binds WebService unless it is bound or being bound. */
    public void bindService(Context context) {
        if (mPool == null && !mBinding) {
            // The binding is made on the application context, so it does not depend on the calling
            // activity's life. BIND_AUTO_CREATE starts the service if it is not running.
            mBinding = context.getApplicationContext().bindService(
                    new Intent().setClassName(context.getPackageName(), "com.branoro.web.WebService"), mConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    public boolean isConnected() {
        return mPool != null;
    }

    private IBinder query(Class<?> type) {
        if (mPool == null) {
            return null;
        }
        try {
            // The pool is keyed by the interface's fully qualified class name.
            return mPool.queryBinder(type.getName());
        } catch (RemoteException e) {
            MLog.e(e);
            return null;
        }
    }

    public IApplication getIApplication() {
        return IApplication.Stub.asInterface(query(IApplication.class));
    }

    public IModule getIModule() {
        return IModule.Stub.asInterface(query(IModule.class));
    }

    public IAttachment getIAttachment() {
        return IAttachment.Stub.asInterface(query(IAttachment.class));
    }

    public IMap getIMap() {
        return IMap.Stub.asInterface(query(IMap.class));
    }

    public IGoogleMap getIGoogleMap() {
        return IGoogleMap.Stub.asInterface(query(IGoogleMap.class));
    }

    public ICourse getICourse() {
        return ICourse.Stub.asInterface(query(ICourse.class));
    }

    public ICountly getICountly() {
        return ICountly.Stub.asInterface(query(ICountly.class));
    }

    public IPlugin getIPlugin() {
        return IPlugin.Stub.asInterface(query(IPlugin.class));
    }

    public IIM getIIM() {
        return IIM.Stub.asInterface(query(IIM.class));
    }

    public ISetting getISetting() {
        return ISetting.Stub.asInterface(query(ISetting.class));
    }

    public IPermissions getIPermissions() {
        return IPermissions.Stub.asInterface(query(IPermissions.class));
    }
}
