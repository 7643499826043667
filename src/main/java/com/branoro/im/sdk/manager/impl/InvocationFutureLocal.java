/*
 * Answers from a value already in hand, with no network use. setCallback runs synchronously on the
 * caller's thread: first the inner action, then the action, then the callback, all with the same
 * data.
 */
package com.branoro.im.sdk.manager.impl;

import com.branoro.im.sdk.exception.IMException;
import com.branoro.im.sdk.manager.InvocationFuture;
import com.branoro.im.sdk.manager.RequestCallback;

public class InvocationFutureLocal<T> implements InvocationFuture<T> {

    private InnerAction<T> innerAction;
    private Action<T> action;

    private T data;

    public InvocationFutureLocal(T data) {
        this.data = data;
    }

    @Override
    public InvocationFuture<T> compose(Action action) {
        this.action = action;
        return this;
    }

    /**
     * The overload for InnerAction sets the inner action, while compose(Action) sets the outer
     * one; both may be set, and both run before the callback.
     */
    public InvocationFuture<T> compose(InnerAction<T> action){
        this.innerAction = action;
        return this;
    }

    @Override
    public void setCallback(RequestCallback callback) {
        if (innerAction != null) {
            innerAction.onNext(data);
        }
        if (action != null) {
            action.onNext(data);
        }
        if (callback != null) {
            // Only an exception thrown by onResult is turned into onFailed, wrapped in an
            // IMException; exceptions from either action reach the caller of setCallback.
            try {
                callback.onResult(data);
            } catch (Exception e) {
                callback.onFailed(new IMException(e));
            }
        }
    }
}
