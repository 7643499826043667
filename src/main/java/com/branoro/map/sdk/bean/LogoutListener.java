package com.branoro.map.sdk.bean;

/**
 * Called once the MAM session has been closed.
 */
public interface LogoutListener {
    void onSuccess();
}
