/*
 * Wraps any payload T with sid, cid and sq, and turns the whole envelope into JSON through Gson.
 */
package com.branoro.im.sdk.model;

import com.google.gson.Gson;

/**
 * JSON envelope of every request and reply: {"sid","cid","sq","data"}.
 */
public class BaseInfo<T> {
    private String sid;
    private String cid;
    private int sq;
    private T data;

    public String toIMJson() {
        // A new Gson is built on each call. Null fields are omitted, while sq is always written,
        // as 0 if unset. data is written from the object it holds.
        return new Gson().toJson(this);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getSq() {
        return sq;
    }

    public void setSq(int sq) {
        this.sq = sq;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
