package com.branoro.web.cb;

import com.branoro.serviceno.info.ServiceInfo;

// The service number that fetchSubscribe found, or null.
interface IGetServiceInfoCallBack {
    void callBack(in ServiceInfo serviceInfo);
}
