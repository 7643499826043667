package com.branoro.push.rest;

/**
 * Reply of the push bind call. Status 0 means success, msg explains a failure.
 */
public class PushBindResult {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
