package com.branoro.web;

import android.content.Intent;
import com.branoro.web.cb.IShakeCallBack;

// Plug-in state kept in the main process (extras, scan extras, shake, picker intent).
interface IPlugin {
    void initScan(String layerId);
    String getUrlExtras(String layerId);
    void shakeStop();
    void shakeStart(IShakeCallBack cb);
    String getOpenIdentifier();
    String getScanExtras();
    void setScanExtras(String extras);
    String getExtra();
    void setExtra(String args);
    Intent getMatisseIntent(int maxSelectable);
    void setExtraNull();
    String getExtra1(String s, in Map urlParams);
    String getExtra2(String s);
}
