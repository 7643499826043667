/*
 * Stand-in for the Huawei mobile services SDK (pending result). The service that would answer
 * cannot be reached, so the callback is kept but never called.
 */
package com.huawei.hms.support.api.client;

public class PendingResult<R> {

    private ResultCallback<R> callback;

    public void setResultCallback(ResultCallback<R> callback) {
        this.callback = callback;
    }
}
