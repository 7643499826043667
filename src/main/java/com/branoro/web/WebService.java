/*
 * Exposes a binder pool to bound clients and relays selected app-wide EventBus events to them over
 * AIDL. A client binds, calls queryBinder with an interface's class name to get an implementation
 * binder, and registers an ICallback to receive pushed events. Registered callbacks live in one
 * RemoteCallbackList shared by the pool. Each subscribed event arrives on the main thread and is
 * fanned out to every callback through handleCallback. The service subscribes to EventBus in
 * onCreate and unsubscribes, then kills the callback list, in onDestroy, so events are relayed
 * only between those two points.
 */
package com.branoro.web;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.branoro.IApplication;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.events.AidlKickedEvent;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.events.AidlWXPayResultEvent;
import com.branoro.events.RefreshWebEvent;
import com.branoro.events.VPNResultEvent;
import com.branoro.map.sdk.event.AidlBroadcastEvent;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.web.cb.ICallback;
import com.branoro.web.impl.IApplicationImpl;
import com.branoro.web.impl.IAttachmentImpl;
import com.branoro.web.impl.ICountlyImpl;
import com.branoro.web.impl.ICourseImpl;
import com.branoro.web.impl.IGoogleMapImpl;
import com.branoro.web.impl.IIMImpl;
import com.branoro.web.impl.IMapImpl;
import com.branoro.web.impl.IModuleImpl;
import com.branoro.web.impl.IPermissionsImpl;
import com.branoro.web.impl.IPluginImpl;
import com.branoro.web.impl.IServiceNoImpl;
import com.branoro.web.impl.ISettingImpl;
import com.branoro.web.impl.IWalletImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Web服务
 */
public class WebService extends Service {

    /**
     * Holds client callbacks keyed by their binder, so registering the same callback twice keeps
     * one entry. Entries whose process dies are dropped by the list itself. The pool stub and the
     * event handlers both use this one list.
     */
    private RemoteCallbackList<ICallback> mCallbacks = new RemoteCallbackList<>();

    public WebService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The pool stub is the binder handed to clients; it keeps no state of its own and works on
        // the service's callback list.
        return new IBinderPool.Stub() {
            @Override
            public IBinder queryBinder(String name) throws RemoteException {
                // Each call builds a new implementation object, so two queries for the same name
                // yield separate binders. Names are compared with the fully qualified interface
                // class names; for example, passing IMap's class name returns a new IMapImpl. A
                // null name matches no branch, because TextUtils.equals treats null as unequal to
                // a non-null string.
                IBinder binder;
                if (TextUtils.equals(name, IModule.class.getName())) {
                    binder = new IModuleImpl();
                } else if (TextUtils.equals(name, IApplication.class.getName())) {
                    binder = new IApplicationImpl();
                } else if (TextUtils.equals(name, IAttachment.class.getName())) {
                    binder = new IAttachmentImpl();
                } else if (TextUtils.equals(name, IMap.class.getName())) {
                    binder = new IMapImpl();
                } else if (TextUtils.equals(name, IGoogleMap.class.getName())) {
                    binder = new IGoogleMapImpl();
                } else if (TextUtils.equals(name, IServiceNo.class.getName())) {
                    binder = new IServiceNoImpl();
                } else if (TextUtils.equals(name, ICourse.class.getName())) {
                    binder = new ICourseImpl();
                } else if (TextUtils.equals(name, ICountly.class.getName())) {
                    binder = new ICountlyImpl();
                } else if (TextUtils.equals(name, IPlugin.class.getName())) {
                    binder = new IPluginImpl();
                } else if (TextUtils.equals(name, IIM.class.getName())) {
                    binder = new IIMImpl();
                } else if (TextUtils.equals(name, ISetting.class.getName())) {
                    binder = new ISettingImpl();
                } else if (TextUtils.equals(name, IWallet.class.getName())) {
                    binder = new IWalletImpl();
                } else if (TextUtils.equals(name, IPermissions.class.getName())) {
                    binder = new IPermissionsImpl();
                } else {
                    // Any name not listed here is resolved by the application object, so other
                    // modules can add interfaces to the same pool. Its result is returned
                    // unchanged.
                    binder = CommonApplication.getApp().matchBinder(name);
                }
                return binder;
            }

            @Override
            public void registerCallback(ICallback cb) throws RemoteException {
                // Null callbacks are ignored rather than handed to the list.
                if (cb != null) {
                    mCallbacks.register(cb);
                }
            }

            @Override
            public void unregisterCallback(ICallback cb) throws RemoteException {
                // Unregistering a callback that was never registered finds nothing to remove and
                // changes nothing.
                if (cb != null) {
                    mCallbacks.unregister(cb);
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This subscription is what makes the onEvent handlers below receive events. It must stay
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Pushes one event to every registered callback and picks the callback method by the event's
     * type. Branches are tried in order and the first match wins. Most branches test whether the
     * event's runtime class is the listed class or one of its supertypes; the kicked event is
     * tested with instanceof. An event that matches no branch reaches no one, and a null event
     * does nothing.
     */
    private void handleCallback(AidlBroadcastEvent event) {
        if (event != null) {
            // beginBroadcast takes a snapshot of the current callbacks and returns their count.
            // The broadcast stays open until finishBroadcast, and starting a second one before
            // then throws IllegalStateException.
            int N = mCallbacks.beginBroadcast();
            try {
                final Class cls = event.getClass();
                for (int i = 0; i < N; i++) {
                    // A RemoteException from one client, such as a dead process, is logged and the
                    // loop moves on, so one failing callback does not block delivery to the rest.
                    try {
                        if (cls.isAssignableFrom(RefreshModuleChangeEvent.class)) {
                            mCallbacks.getBroadcastItem(i).moduleChangeEvent((RefreshModuleChangeEvent) event);
                        } else if (cls.isAssignableFrom(RefreshModuleProgressEvent.class)) {
                            mCallbacks.getBroadcastItem(i).moduleProgressEvent((RefreshModuleProgressEvent) event);
                        } else if (cls.isAssignableFrom(RefreshModuleFailEvent.class)) {
                            mCallbacks.getBroadcastItem(i).moduleFailEvent((RefreshModuleFailEvent) event);
                        } else if (cls.isAssignableFrom(UpdatingMapLocationEvent.class)) {
                            mCallbacks.getBroadcastItem(i).mapLocationEvent((UpdatingMapLocationEvent) event);
                        } else if (cls.isAssignableFrom(LoginEvent.class)) {
                            mCallbacks.getBroadcastItem(i).loginEvent((LoginEvent) event);
                        } else if (cls.isAssignableFrom(AidlLoginFailedEvent.class)) {
                            mCallbacks.getBroadcastItem(i).loginFailedEvent((AidlLoginFailedEvent) event);
                        } else if (cls.isAssignableFrom(RefreshWebEvent.class)) {
                            mCallbacks.getBroadcastItem(i).refreshWebEvent((RefreshWebEvent) event);
                        } else if (event instanceof AidlKickedEvent) {
                            mCallbacks.getBroadcastItem(i).kickedEvent((AidlKickedEvent) event);
                        } else if (cls.isAssignableFrom(AidlWXPayResultEvent.class)) {
                            mCallbacks.getBroadcastItem(i).payResultEvent((AidlWXPayResultEvent) event);
                        } else if (cls.isAssignableFrom(VPNResultEvent.class)) {
                            mCallbacks.getBroadcastItem(i).vpnResultEvent((VPNResultEvent) event);
                        }
                    } catch (RemoteException e) {
                        MLog.e(e);
                    }
                }
            } catch (Exception e) {
                // Any other exception ends delivery to the remaining callbacks but is caught, so
                // execution still reaches finishBroadcast.
                MLog.e(e);
            }
            // Reached on the normal path and on both caught-exception paths, so the broadcast is
            // closed and the next event can open a new one.
            mCallbacks.finishBroadcast();
        }
    }

    /**
     * Every handler below runs on the main thread, and handleCallback is private to them, so two
     * events never broadcast at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleChangeEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatingMapLocationEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlKickedEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshWebEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlLoginFailedEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlWXPayResultEvent event) {
        handleCallback(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VPNResultEvent event) {
        handleCallback(event);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public void onDestroy() {
        // EventBus is unsubscribed before the list is killed, so no event arrives after the list
        // stops working. kill unregisters every callback and makes later register calls do
        // nothing.
        EventBus.getDefault().unregister(this);
        mCallbacks.kill();
        super.onDestroy();
    }
}
