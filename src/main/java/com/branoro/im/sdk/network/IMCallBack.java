package com.branoro.im.sdk.network;

/**
 * Called with the reply to a request, found by its sq.
 */
public interface IMCallBack<T> {
    void callback(T t);
}
