package com.branoro.im.sdk.model;

import java.util.List;
import java.util.UUID;

/**
 * Receipt of one batch of pushed messages: the server's tids, sent back on talk/msg once the
 * batch is stored (valid) or after a while at the latest.
 */
public class TidInfo {
    private static final long TIME_OUT = 30 * 1000;

    private List<String> tids;
    private transient String uniqueId = UUID.randomUUID().toString();
    private transient long createTime = System.currentTimeMillis();
    private transient boolean valid;

    public TidInfo(List<String> tids) {
        this.tids = tids;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isTimeOut() {
        return System.currentTimeMillis() - createTime > TIME_OUT;
    }

    @Override
    public String toString() {
        return "TidInfo{tids=" + tids + ", valid=" + valid + "}";
    }
}
