/*
 * Stand-in for the Huawei mobile services SDK (result callback).
 */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
