package com.branoro.web;

import com.branoro.web.cb.ICallback;

// WebService's one binder: hands out the other interfaces by class name and relays events.
interface IBinderPool {
    IBinder queryBinder(String name);
    void registerCallback(ICallback cb);
    void unregisterCallback(ICallback cb);
}
