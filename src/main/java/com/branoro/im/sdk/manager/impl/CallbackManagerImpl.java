/*
 * Keeps pending requests in a concurrent map keyed by sequence number and completes them when the
 * matching reply arrives. handleResult looks up the request, posts the outcome to the main thread
 * handler and then drops the entry, so each sequence number is resolved at most once. Failures
 * carry the server's code and message, and successes are decoded with Gson into the request's
 * type.
 */
package com.branoro.im.sdk.manager.impl;

import com.google.gson.Gson;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.exception.IMException;
import com.branoro.im.sdk.manager.CallbackManager;
import com.branoro.im.sdk.manager.RequestCallbackWrapper;

import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CallbackManagerImpl<T> implements CallbackManager {

    private ConcurrentHashMap<Integer, RequestCallbackWrapper> wrappers = new ConcurrentHashMap<>();

    @Override
    public void clear() {
        wrappers.clear();
    }

    @Override
    public void add(RequestCallbackWrapper wrapper) {
        // putIfAbsent keeps the first wrapper for a sequence number; a later one with the same
        // number is ignored.
        wrappers.putIfAbsent(wrapper.getSq(), wrapper);
    }

    @Override
    public void remove(RequestCallbackWrapper wrapper) {
        wrappers.remove(wrapper.getSq());
    }

    @Override
    public void update(RequestCallbackWrapper wrapper) {
        wrappers.putIfAbsent(wrapper.getSq(), wrapper);
    }

    @Override
    public void handleResult(int sq, final String data, JSONObject errObj) {
        final RequestCallbackWrapper wrapper = wrappers.get(sq);
        if (wrapper != null) {
            if (errObj != null) {
                // Missing fields fall back to 0 and an empty string, as optInt and optString do.
                int code = errObj.optInt("code");
                String msg = errObj.optString("msg");
                IMException.Err err = new IMException.Err(code, msg);
                final IMException imException = new IMException(err);
                MIMClient.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (wrapper.getCallback() != null) {
                            wrapper.getCallback().onFailed(imException);
                        }
                    }
                });
            } else {
                MIMClient.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The inner action runs first, then the public action, then the
                            // callback, all with the same decoded object; a decoding error, or an
                            // exception from any of them, becomes onFailed on the callback.
                            T result = new Gson().fromJson(data, (Type) wrapper.getType());
                            if (wrapper.getInnerAction() != null) {
                                wrapper.getInnerAction().onNext(result);
                            }
                            if (wrapper.getAction() != null) {
                                wrapper.getAction().onNext(result);
                            }
                            if (wrapper.getCallback() != null) {
                                wrapper.getCallback().onResult(result);
                            }
                        } catch (Exception e) {
                            try {
                                if (wrapper.getCallback() != null) {
                                    wrapper.getCallback().onFailed(new IMException(e));
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });
            }

        }
        // Removed right after posting, before the posted code runs, since the runnables hold their
        // own reference to the wrapper; an unknown sq does nothing beyond this.
        wrappers.remove(sq);
    }

    @Override
    public void handleCache() {

    }
}
