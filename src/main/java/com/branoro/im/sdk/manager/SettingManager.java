/*
 * Declares syncing and storing a CacheInfo snapshot, comparing two snapshots into a
 * DiffCacheEvent, and saving or reading local string values by key.
 */
package com.branoro.im.sdk.manager;

import android.support.annotation.NonNull;
import com.branoro.im.sdk.events.DiffCacheEvent;
import com.branoro.im.sdk.model.CacheInfo;

public interface SettingManager {
    void syncCache(@NonNull CacheInfo cacheInfo);
    boolean isFirstCache();
    CacheInfo getCacheInfo();
    void saveCacheInfo(CacheInfo cacheInfo);
    DiffCacheEvent diffCache(CacheInfo before, CacheInfo after);
    void saveLocal(String key, String value, String extra);
    void saveLocal(String key, String value);
    String getLocal(String key);
}
