package com.branoro.luckymoney.rest.request;

/**
 * Split (open) request (old API): the user (jid) and the envelope (rid).
 */
public class SplitRedEnvelopeRequest {

    private String jid;
    private String rid;

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
