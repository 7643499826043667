/*
 * Binder callback that receives events from another process and republishes them on this process's
 * default EventBus. Every method takes an event type that extends AidlBroadcastEvent and funnels
 * it through post. post drops any event whose fromSameProcess() is true, so an event that started
 * in this process is not delivered here a second time. Adding a new event type means adding it to
 * the ICallback interface and routing it through post, so the same filter applies.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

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

import org.greenrobot.eventbus.EventBus;

public class ICallbackImpl extends ICallback.Stub {

    @Override
    public void moduleChangeEvent(RefreshModuleChangeEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void moduleProgressEvent(RefreshModuleProgressEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void moduleFailEvent(RefreshModuleFailEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void mapLocationEvent(UpdatingMapLocationEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void loginEvent(LoginEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void refreshWebEvent(RefreshWebEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void kickedEvent(AidlKickedEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void loginFailedEvent(AidlLoginFailedEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void payResultEvent(AidlWXPayResultEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void vpnResultEvent(VPNResultEvent event) throws RemoteException {
        post(event);
    }

    /**
     * Only events that report fromSameProcess() as false reach subscribers. Same-process events
     * are silently ignored, with no logging.
     */
    private void post(AidlBroadcastEvent event) {
        if (!event.fromSameProcess()) {
            EventBus.getDefault().post(event);
        }
    }
}
