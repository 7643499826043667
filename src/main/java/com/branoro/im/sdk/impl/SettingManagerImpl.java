/*
 * Keeps push settings and local key/value pairs in the Setting table, and works out how a
 * server-side CacheInfo differs from the cached one. Cache info is stored as Gson JSON under the
 * key "key2", so isFirstCache, getCacheInfo and saveCacheInfo all use the same row, which save
 * writes and query reads. syncCache trims the service and group maps before sending them through
 * ChatManager. diffCache compares two CacheInfo objects and reports either one small change, with
 * its mode and sid, or a full sync (mode 6).
 */
package com.branoro.im.sdk.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.events.DiffCacheEvent;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.SettingManager;
import com.branoro.im.sdk.model.CacheInfo;
import com.branoro.im.sdk.model.IMSetting;
import com.branoro.im.sdk.network.IMRequest;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 用户设置功能相关
 */
public class SettingManagerImpl implements SettingManager {
    /**
     * Removal goes through each key set's iterator, so the entries vanish from the maps the
     * getters return before the request is built.
     */
    @Override
    public void syncCache(@NonNull CacheInfo cacheInfo) {
        cacheInfo.setFrom("Android");
        if (cacheInfo.getService_id() != null) {
            Set<String> keys = cacheInfo.getService_id().keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The service map keeps only keys containing "service_no_", and a null key is
                // dropped too.
                if (key == null || !key.contains("service_no_")) {
                    iterator.remove();
                }
            }
        }

        if (cacheInfo.getGroup_id() != null) {
            Set<String> keys = cacheInfo.getGroup_id().keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The group map is the mirror image: null keys and keys containing "service_no_"
                // are dropped, so keys {"g1", "service_no_9"} keep only "g1".
                if (!(key != null && !key.contains("service_no_"))) {
                    iterator.remove();
                }
            }
        }

        // Sends the trimmed info as a push-info request, and no reply is read here.
        MIMClient.getManager(ChatManager.class).sendBytes(IMRequest.preparesetPushInfo(cacheInfo));
    }

    /**
     * True only when no Setting row exists for "key2", so cache info has never been saved.
     */
    @Override
    public boolean isFirstCache() {
        IMSetting imSetting = query("key2");
        return imSetting == null;
    }

    @Override
    public CacheInfo getCacheInfo() {
        // A missing row yields an empty CacheInfo rather than null, so callers can read its fields
        // without a null check.
        IMSetting imSetting = query("key2");
        return imSetting != null ? new Gson().fromJson(imSetting.getValue(), CacheInfo.class) : new CacheInfo();
    }

    @Override
    public void saveCacheInfo(CacheInfo cacheInfo) {
        save("key2", new Gson().toJson(cacheInfo));
    }


    /**
     * Stores an empty string in the extra column.
     */
    private void save(String key, String value) {
        save(key, value, "");
    }

    private void save(String key, String value, String extra) {
        SQLiteDatabase db = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        cv.put("extra", extra);
        // replace is SQLite's INSERT OR REPLACE, so a row that conflicts on a unique constraint is
        // overwritten rather than causing an error.
        db.replace("Setting", null, cv);
    }

    private IMSetting query(String key) {
        SQLiteDatabase db = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
        String sql = "select * from Setting where key = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(key)});

        IMSetting imSetting = null;
        // Loops over every matching row and keeps the last one. With no rows it returns null,
        // which isFirstCache and getLocal rely on.
        if (cursor.moveToFirst()) {
            do {
                imSetting = new IMSetting();
                imSetting.setKey(cursor.getString(cursor.getColumnIndex("key")));
                imSetting.setValue(cursor.getString(cursor.getColumnIndex("value")));
                imSetting.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
            } while (cursor.moveToNext());

        }
        cursor.close();
        return imSetting;
    }

    /**
     * mode：1/3 服务号增加/删除，2/4 群增加/删除，5 设置变化，6 全量同步
     */
    @Override
    public DiffCacheEvent diffCache(CacheInfo before, CacheInfo after) {
        // Only this method sets mode and sid. When no difference is found, the event keeps the
        // mode DiffCacheEvent starts with.
        DiffCacheEvent event = new DiffCacheEvent();
        // When either side is missing there is nothing to compare, so a full sync is requested.
        if(before==null || after==null){
            event.setMode(6);
            return event;
        }

        //如果有两项以上不同的，都采用全量更新
        int differentCount = 0;

        // A change in any push flag or in the mute window counts as one difference and selects
        // mode 5.
        if ((before.getPush_plain() != after.getPush_plain())
                || compare(before.getMute_start(), after.getMute_start()) != 0
                || compare(before.getMute_end(), after.getMute_end()) != 0
                || before.isPush_voice() != after.isPush_voice()
                || before.isPush_shake() != after.isPush_shake()) {
            differentCount++;
            event.setMode(5);
        }

        // Equal maps are treated as unchanged. The branch runs only when both maps
        // are present; one-sided null is handled further down.
        boolean different = before.getGroup_id() != null && after.getGroup_id() != null && !before.getGroup_id().equals(after.getGroup_id());
        if (different) { // 群不同
            // A second kind of difference on top of a settings change forces a full sync, and the
            // same early return guards each later block.
            if (differentCount > 0) {
                event.setMode(6);
                return event;
            }
            Set<String> gropCahce = new HashSet<>(before.getGroup_id().size());
            Set<String> groupServer = new HashSet<>(after.getGroup_id().size());

            Set<Map.Entry<String, String>> groupCacheEntry = before.getGroup_id().entrySet();
            for (Map.Entry<String, String> entry : groupCacheEntry) {
                // Only entries whose value is "a" count as present, and any other value is treated
                // as absent.
                if (TextUtils.equals(entry.getValue(), "a")) {
                    gropCahce.add(entry.getKey());
                }
            }
            Set<Map.Entry<String, String>> groupServerEntry = after.getGroup_id().entrySet();
            for (Map.Entry<String, String> entry2 : groupServerEntry) {
                if (TextUtils.equals(entry2.getValue(), "a")) {
                    groupServer.add(entry2.getKey());
                }
            }
            // This branch handles exactly one more active group on the server side. For cache {g1}
            // and server {g1, g2}, removing g1 leaves {g2}, giving mode 2 with sid g2. For cache
            // {g1} and server {g2, g3}, two remain, so a full sync follows.
            if (gropCahce.size() + 1 == groupServer.size()) {
                groupServer.removeAll(gropCahce);
                if (groupServer.size() == 1) {    // 缓存中差一个群 增加
                    differentCount++;
                    event.setMode(2);
                    event.setSid(groupServer.iterator().next());
                } else {  // 超过一个，需要进行全量同步
                    event.setMode(6);
                    return event;
                }
            } else if ((gropCahce.size() - 1) == groupServer.size()) {
                // In the mirror case the server has one fewer active group: cache {g1, g2} and
                // server {g1} leave {g2} and select mode 4.
                gropCahce.removeAll(groupServer);
                if (gropCahce.size() == 1) {    // 缓存中差一个群 删除
                    differentCount++;
                    event.setMode(4);
                    event.setSid(gropCahce.iterator().next());
                } else {    // 超过一个，需要进行全量同步
                    event.setMode(6);
                    return event;
                }
            } else {
                // Any other gap in counts, including equal counts with different members, falls
                // back to a full sync.
                event.setMode(6);
                return event;
            }
        }


        // Service maps go through the same steps as groups, with mode 1 for one added and mode 3
        // for one removed.
        different = before.getService_id()!=null && after.getService_id()!=null && !before.getService_id().equals(after.getService_id());
        if (different) { // 服务号不同
            if (differentCount > 0) {
                event.setMode(6);
                return event;
            }
            Set<String> gropCahce = new HashSet<>(before.getService_id().size());
            Set<String> groupServer = new HashSet<>(after.getService_id().size());

            Set<Map.Entry<String, String>> sidCacheEntry = before.getService_id().entrySet();
            for (Map.Entry<String, String> entry : sidCacheEntry) {
                if (TextUtils.equals(entry.getValue(), "a")) {
                    gropCahce.add(entry.getKey());
                }
            }
            Set<Map.Entry<String, String>> sidServerEntry = after.getService_id().entrySet();
            for (Map.Entry<String, String> entry2 : sidServerEntry) {
                if (TextUtils.equals(entry2.getValue(), "a")) {
                    groupServer.add(entry2.getKey());
                }
            }
            if (gropCahce.size() + 1 == groupServer.size()) {
                groupServer.removeAll(gropCahce);
                if (groupServer.size() == 1) {    // 缓存中差一个服务号 增加
                    differentCount++;
                    event.setMode(1);
                    event.setSid(groupServer.iterator().next());
                } else {  // 超过一个，需要进行全量同步
                    event.setMode(6);
                    return event;
                }
            } else if ((gropCahce.size() - 1) == groupServer.size()) {
                gropCahce.removeAll(groupServer);
                if (gropCahce.size() == 1) {    // 缓存中差一个服务号 删除
                    differentCount++;
                    event.setMode(3);
                    event.setSid(gropCahce.iterator().next());
                } else {    // 超过一个，需要进行全量同步
                    event.setMode(6);
                    return event;
                }
            } else {
                event.setMode(6);
                return event;
            }
        }

        //判断是否只有一边为空
        boolean isXor = (before.getGroup_id() == null) ^ (after.getGroup_id() == null);
        // Here exactly one side lacks a group map. No sid is set, and an empty map on the present
        // side leaves both the mode and the count unchanged.
        if (isXor) {
            if (differentCount > 0) {
                event.setMode(6);
                return event;
            }
            if (before.getGroup_id() == null) {
                //缓存中没有群   服务端多了群
                if(after.getGroup_id().size() == 1){
                    // A single group on the server with none cached selects mode 2, and more than
                    // one forces a full sync.
                    differentCount++;
                    event.setMode(2);
                } else if (after.getGroup_id().size() > 1) {
                    event.setMode(6);
                    return event;
                }
            } else {
                if (after.getGroup_id() != null) {
                    event.setMode(6);
                    return event;
                }
                //服务端没有群   缓存中多了群
                if(before.getGroup_id().size() == 1){
                    // A single cached group with none on the server selects mode 4, and more than
                    // one forces a full sync.
                    differentCount++;
                    event.setMode(4);
                } else if (before.getGroup_id().size() > 1) {
                    event.setMode(6);
                    return event;
                }
            }
        }

        // Runs the same one-sided check for service maps, using modes 1 and 3.
        isXor = (before.getService_id() == null) ^ (after.getService_id() == null);
        if (isXor) {
            if (differentCount > 0) {
                event.setMode(6);
                return event;
            }
            if (before.getService_id() == null) {
                //缓存中没有服务号   服务端多了服务号
                if(after.getService_id().size() == 1){
                    differentCount++;
                    event.setMode(1);
                } else if (after.getService_id().size() > 1) {
                    event.setMode(6);
                    return event;
                }
            } else {
                if (after.getService_id() != null) {
                    event.setMode(6);
                    return event;
                }
                //服务端没有服务号   缓存中多了服务号
                if(before.getService_id().size() == 1){
                    differentCount++;
                    event.setMode(3);
                } else if (before.getService_id().size() > 1) {
                    event.setMode(6);
                    return event;
                }
            }
        }

        // As a final guard, more than one counted difference always means a full sync.
        if(differentCount>1){
            event.setMode(6);
        }

        return event;

    }

    /**
     * Returns -1, 0 or 1 as a three-way int comparison, and only the zero result is used here.
     */
    private static int compare(int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    @Override
    public void saveLocal(String key, String value, String extra) {
        save(key, value, extra);
    }

    @Override
    public void saveLocal(String key, String value) {
        save(key, value);
    }

    /**
     * An absent key reads as an empty string, so callers cannot tell it apart from a stored empty
     * value.
     */
    @Override
    public String getLocal(String key) {
        IMSetting imSetting = query(key);
        return imSetting != null ? imSetting.getValue() : "";
    }
}
