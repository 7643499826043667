/*
 * Holds four string values (appKey, nonce, sign, cnonce), each with a plain setter and getter.
 * Nothing here computes, checks or combines them, so any field the builder did not set reads back
 * as null when the request headers are written.
 */
package com.branoro.luckymoney.model;

/**
 * The signing headers of one request (LMBean.createHeader, sent by LMRxRestInterceptor).
 */
public class LMHeaderInfo {

    private String appKey;
    private String nonce;
    private String sign;
    private String cnonce;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCnonce() {
        return cnonce;
    }

    public void setCnonce(String cnonce) {
        this.cnonce = cnonce;
    }
}
