/*
 * Exposes plugin state to web pages over the IPlugin binder interface, mostly by reading and
 * writing the PluginBean singleton obtained from the application. initScan hands pending extras
 * from PluginUtil over to PluginBean and clears them in PluginUtil, and getScanExtras falls back
 * to PluginUtil when PluginBean has none. The other methods cover shake detection with a callback,
 * an image-picker Intent, and extras looked up from a JSON array string.
 */
package com.branoro.web.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.drarezo.matisse.Matisse;
import com.drarezo.matisse.MimeType;
import com.branoro.commonui.AppManager;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.PluginUtil;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.web.IPlugin;
import com.branoro.web.cb.IShakeCallBack;

import java.util.Map;

import org.json.JSONArray;

public class IPluginImpl extends IPlugin.Stub {

    @Override
    public void initScan(String layerId) throws RemoteException {
        Context context = CommonApplication.getApp();
        // The layer id becomes the open identifier that getOpenIdentifier later returns.
        PluginBean.getInstance(context).setOpenIdentifier(layerId);
        if (PluginUtil.getInstance(context).getExtras() != null) {
            PluginBean.getInstance(context).setExtras(PluginUtil.getInstance(context).getExtras());
            // Clearing the PluginUtil copy after moving it means the same extras are handed over
            // at most once; a second initScan finds null and leaves PluginBean's extras as they
            // are.
            PluginUtil.getInstance(context).setExtras(null);
        }

        // Null or empty scan extras are not copied, so PluginBean keeps whatever it already held.
        if (!TextUtils.isEmpty(PluginUtil.getInstance(context).getScanExtras())) {
            PluginBean.getInstance(context).setScanExtras(PluginUtil.getInstance(context).getScanExtras());
            PluginUtil.getInstance(context).setScanExtras(null);
        }
    }

    @Override
    public String getUrlExtras(String layerId) throws RemoteException {
        return PluginBean.getInstance(CommonApplication.getApp()).getUrlExtras(layerId).toString();
    }

    @Override
    public void shakeStop() throws RemoteException {
        PluginBean.getInstance(CommonApplication.getApp()).shakeStop();
    }

    @Override
    public void shakeStart(final IShakeCallBack cb) throws RemoteException {
        // 启动摇一摇线程
        PluginBean.getInstance(CommonApplication.getApp()).shakeStart(
                new PluginBean.ShakeCallBack() {
                    @Override
                    public void OnShake() {
                        // Each shake reported by PluginBean is forwarded as OnFinish; a
                        // RemoteException from the caller is printed and not passed back to
                        // PluginBean.
                        if (cb != null) {
                            try {
                                cb.OnFinish();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    @Override
    public String getOpenIdentifier() throws RemoteException {
        return PluginBean.getInstance(CommonApplication.getApp()).getOpenIdentifier();
    }

    @Override
    public String getScanExtras() throws RemoteException {
        String extras = PluginBean.getInstance(CommonApplication.getApp()).getScanExtras();
        // H5获取不到,去共同上下文取
        try {
            if (TextUtils.isEmpty(extras)) {
                // If PluginUtil has no extras, calling toString throws here, the exception is
                // printed, and the empty value from PluginBean is returned unchanged.
                extras = PluginUtil.getInstance(CommonApplication.getApp()).getExtras().toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return extras;
    }

    @Override
    public void setScanExtras(String extras) throws RemoteException {
        PluginBean.getInstance(CommonApplication.getApp()).setScanExtras(extras);
    }

    @Override
    public String getExtra() throws RemoteException {
        return "";
    }

    @Override
    public void setExtra(String args) throws RemoteException {
        PluginBean.getInstance(CommonApplication.getApp()).setExtrasStr(args);
    }

    @Override
    public Intent getMatisseIntent(int maxSelectable) throws RemoteException {
        // Counts outside 0..9 are replaced with 9, e.g. 12 or -1 both become 9, while 0 and 5 are
        // kept as given.
        if (maxSelectable > 9 || maxSelectable < 0) {
            maxSelectable = 9;
        }
        // The picker is built on the current foreground Activity from AppManager, offers images
        // except GIF, numbers the selections and is locked to portrait.
        return Matisse.from(AppManager.getCurrentActivity())
                .choose(MimeType.ofImageWithoutGif())
                .countable(true)
                .maxSelectable(maxSelectable)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .getIntent();
    }

    @Override
    public void setExtraNull() throws RemoteException {
        PluginBean.getInstance(CommonApplication.getApp()).setExtras(null);
    }

    @Override
    public String getExtra1(String s, Map urlParams) throws RemoteException {
        String extras;
        try {
            //从本地层获得信息
            extras = PluginBean.getInstance(CommonApplication.getApp()).getExtra(CommonApplication.getApp(), new JSONArray(s), urlParams).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return extras;
    }

    @Override
    public String getExtra2(String s) throws RemoteException {
        String extras;
        try {
            //从本地层获得信息
            extras = PluginBean.getInstance(CommonApplication.getApp()).getExtra(CommonApplication.getApp(), new JSONArray(s)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return extras;
    }
}
