/*
 * Holds what is needed to finish one pending request: its sequence number, its creation time, a
 * callback, two optional actions and the target type for decoding the reply.
 */
package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.manager.impl.InnerAction;

import java.lang.reflect.Type;

public class RequestCallbackWrapper<T> {

    private int sq;
    /**
     * Creation time in milliseconds, captured in the constructor.
     */
    private long time;
    private RequestCallback callback;
    private InvocationFuture.Action<T> action;
    private InnerAction<T> innerAction;
    /**
     * Used as the Gson target type when a successful reply is decoded.
     */
    private Type type;

    public RequestCallbackWrapper(int sq, RequestCallback callback) {
        this.sq = sq;
        this.callback = callback;
        this.time = System.currentTimeMillis();
    }

    public long getTime() {
        return time;
    }

    public int getSq() {
        return sq;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public InvocationFuture.Action<T> getAction() {
        return action;
    }

    public void setAction(InvocationFuture.Action<T> action) {
        this.action = action;
    }

    public InnerAction<T> getInnerAction() {
        return innerAction;
    }

    public void setInnerAction(InnerAction<T> innerAction) {
        this.innerAction = innerAction;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
