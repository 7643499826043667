package com.branoro.schedule.rest.result;

/** Answer to a delete: code 0 is done. */
public class DeleteResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
