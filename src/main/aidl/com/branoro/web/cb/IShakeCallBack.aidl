package com.branoro.web.cb;

// Called when the phone was shaken.
interface IShakeCallBack {
    void OnFinish();
}
