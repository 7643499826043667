/*
 * Forwards a subscription lookup for service number sid to ServiceBean and relays only the
 * ServiceInfo to the binder callback; the Result is dropped and the trailing false argument is
 * passed as is.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.drarezo.http.result.Result;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.web.IServiceNo;
import com.branoro.web.cb.IGetServiceInfoCallBack;

public class IServiceNoImpl extends IServiceNo.Stub {
    @Override
    public void fetchSubscribe(int sid, final IGetServiceInfoCallBack cb) throws RemoteException {
        ServiceBean.getInstance().fetchSubscribe(sid, new ServiceBean.GetServiceInfoCallBack() {
            @Override
            public void callBack(ServiceInfo serviceInfo, Result result) {
                if (cb != null) {
                    try {
                        cb.callBack(serviceInfo);
                    } catch (RemoteException e) {
                        // A failed delivery to the caller is printed, not thrown back into
                        // ServiceBean.
                        e.printStackTrace();
                    }
                }
            }
        }, false);
    }
}
