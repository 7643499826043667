/*
 * Holds a prepared request and sends it only when setCallback is called. At that point a pool
 * thread registers a RequestCallbackWrapper, keyed by the request's sq and carrying the actions
 * and the result type, with CallbackManager, and then sends the bytes through ChatManager. The
 * result type is read from the generic superclass, so instances must be anonymous subclasses.
 */
package com.branoro.im.sdk.manager.impl;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.CallbackManager;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.InvocationFuture;
import com.branoro.im.sdk.manager.RequestCallback;
import com.branoro.im.sdk.manager.RequestCallbackWrapper;
import com.branoro.im.sdk.model.request.RequestRawBytes;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class InvocationFutureImpl<T> implements InvocationFuture<T> {

    private InnerAction<T> innerAction;
    private Action<T> action;
    private RequestRawBytes requestRawBytes;
    private Type type;

    public InvocationFutureImpl(RequestRawBytes requestRawBytes) {
        this.requestRawBytes = requestRawBytes;
        Type clzz = getClass().getGenericSuperclass();
        // A plain new InvocationFutureImpl<T>(...) has Object as its generic superclass, so this
        // cast throws; only an anonymous subclass such as new InvocationFutureImpl<Member>(r){}
        // yields Member here.
        type = ((ParameterizedType) clzz).getActualTypeArguments()[0];
    }

    public InvocationFuture<T> innerAction(InnerAction<T> innerAction) {
        this.innerAction = innerAction;
        return this;
    }

    @Override
    public InvocationFuture<T> compose(Action action) {
        this.action = action;
        return this;
    }

    @Override
    public void setCallback(final RequestCallback callback) {
        // When the client has no thread pool, nothing is registered or sent, and the callback is
        // never called.
        if (MIMClient.getInstance().getThreadPool() != null) {
            MIMClient.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    RequestCallbackWrapper<T> callbackWrapper = new RequestCallbackWrapper<>(requestRawBytes.getSq(), callback);
                    callbackWrapper.setAction(action);
                    callbackWrapper.setInnerAction(innerAction);
                    callbackWrapper.setType(type);
                    // The wrapper is registered before the bytes are sent, so a reply that arrives
                    // quickly can still be matched to its callback by sq.
                    MIMClient.getManager(CallbackManager.class).add(callbackWrapper);
                    MIMClient.getManager(ChatManager.class).sendBytes(requestRawBytes.getData());
                }
            });

        }
    }
}
