/*
 * Mutable holder of the refused message together with the numeric code and text of the error, all
 * set through setters.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;

/**
 * A message the server refused; built from its err JSON {code,msg}.
 */
public class MessageSentErrorEvent {
    /**
     * An int, so an unset code reads 0.
     */
    private int code;
    private String msg;
    private IMMessage message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
