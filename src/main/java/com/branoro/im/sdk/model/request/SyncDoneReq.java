package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.model.BaseInfo;

/**
 * Request sync/syncDone, sent once the offline messages are stored.
 */
public class SyncDoneReq extends BaseInfo<SyncDoneReq.Data> {

    public static class Data {
        private long setCacheTimestamp;

        public void setSetCacheTimestamp(long setCacheTimestamp) {
            this.setCacheTimestamp = setCacheTimestamp;
        }
    }
}
