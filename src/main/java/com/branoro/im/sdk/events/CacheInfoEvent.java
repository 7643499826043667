/*
 * Wraps one CacheInfo, given at construction and replaceable through setCacheInfo; the event adds
 * no state of its own.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.CacheInfo;

/**
 * The server's settings cache (user/setCache) arrived.
 */
public class CacheInfoEvent {
    private CacheInfo cacheInfo;

    public CacheInfoEvent(CacheInfo cacheInfo) {
        this.cacheInfo = cacheInfo;
    }

    public CacheInfo getCacheInfo() {
        return cacheInfo;
    }

    public void setCacheInfo(CacheInfo cacheInfo) {
        this.cacheInfo = cacheInfo;
    }
}
