package com.branoro.web;

import com.branoro.web.cb.IGetServiceInfoCallBack;

// Service numbers of the main process.
interface IServiceNo {
    void fetchSubscribe(int sid, IGetServiceInfoCallBack cb);
}
