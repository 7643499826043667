package com.branoro.web.cb;

import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.events.RefreshWebEvent;
import com.branoro.events.AidlKickedEvent;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.events.AidlWXPayResultEvent;
import com.branoro.events.VPNResultEvent;

// Events of the main process relayed to the web process.
interface ICallback {
    void moduleChangeEvent(in RefreshModuleChangeEvent event);
    void moduleProgressEvent(in RefreshModuleProgressEvent event);
    void moduleFailEvent(in RefreshModuleFailEvent event);
    void mapLocationEvent(in UpdatingMapLocationEvent event);
    void loginEvent(in LoginEvent event);
    void refreshWebEvent(in RefreshWebEvent event);
    void kickedEvent(in AidlKickedEvent event);
    void loginFailedEvent(in AidlLoginFailedEvent event);
    void payResultEvent(in AidlWXPayResultEvent event);
    void vpnResultEvent(in VPNResultEvent event);
}
