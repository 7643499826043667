package com.branoro.schedule.rest.result;

/** Envelope of the schedule server's answers: {success, msg}. */
public class BaseResult {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
