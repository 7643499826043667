/*
 * Carries a raw push as three Strings, sid, cid and data, the last being the unparsed JSON text;
 * parsing is left to the subscriber.
 */
package com.branoro.im.sdk.events;

/**
 * A JSON push that no SDK handler took, for the app to handle.
 */
public class JsonHandlerEvent {
    private String sid;
    private String cid;
    /**
     * Kept as text; nothing here checks that it is valid JSON.
     */
    private String data;

    public JsonHandlerEvent(String sid, String cid, String data) {
        this.sid = sid;
        this.cid = cid;
        this.data = data;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
