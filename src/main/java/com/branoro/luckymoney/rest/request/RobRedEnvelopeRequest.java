package com.branoro.luckymoney.rest.request;

/**
 * Rob request (old API): the user (jid), the envelope (rid) and its send record; Gson turns it
 * into the signed parameter map.
 */
public class RobRedEnvelopeRequest {

    private String jid;
    private String rid;
    private String sendRecordId;

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSendRecordId(String sendRecordId) {
        this.sendRecordId = sendRecordId;
    }
}
