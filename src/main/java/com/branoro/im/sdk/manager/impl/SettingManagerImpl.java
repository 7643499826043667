/*
 * Keeps SDK settings as key, value and extra rows in a local Setting table, and stores one
 * push-settings record there as Gson JSON under the key "key2". syncCache prunes the record's
 * service and group maps and sends it through the socket client. diffCache compares two
 * push-setting snapshots and reports, through a DiffCacheEvent mode and sometimes a sid, whether
 * exactly one item changed. The private save and query helpers use the database opened by
 * IMSQLiteOpenHelper; isFirstCache and getCacheInfo read the same "key2" row that saveCacheInfo
 * writes.
 */
package com.branoro.im.sdk.manager.impl;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.events.DiffCacheEvent;
import com.branoro.im.sdk.manager.SettingManager;
import com.branoro.im.sdk.model.CacheInfo;
import com.branoro.im.sdk.model.IMSetting;
import com.branoro.im.sdk.network.IMRequest;
import com.branoro.im.sdk.network.IMSocketClient;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * SDK本地持久化配置实现
 */
public class SettingManagerImpl implements SettingManager {

    /**
     * Changes the object it is given before sending. Removing through a key-set iterator deletes
     * entries from the map the getter returns. After the call the service map holds only keys
     * containing "service_no_" and the group map only keys that do not, and null keys are dropped
     * from both. Example: service keys service_no_7 and g1 keep only service_no_7, and group keys
     * g1 and service_no_7 keep only g1.
     */
    @Override
    public void syncCache(@NonNull CacheInfo cacheInfo) {
        // Set before preparesetPushInfo serialises the object, so the sent payload carries it.
        cacheInfo.setFrom("Android");
        if(cacheInfo.getService_id() != null){
            Set<String> keys = cacheInfo.getService_id().keySet();
            Iterator<String> iterator1 = keys.iterator();
            while (iterator1.hasNext()){
                String key = iterator1.next();
                // The test uses contains rather than startsWith, so a key holding "service_no_"
                // anywhere is kept.
                if(key == null || !key.contains("service_no_")){
                    iterator1.remove();
                }
            }
        }

        if(cacheInfo.getGroup_id() != null){
            Set<String> keys = cacheInfo.getGroup_id().keySet();
            Iterator<String> iterator1 = keys.iterator();
            while (iterator1.hasNext()){
                String key = iterator1.next();
                // This is the inverse of the service filter, so a key never stays in both maps.
                if(key == null || key.contains("service_no_")){
                    iterator1.remove();
                }
            }
        }
        // Only sends the pruned record; storing it locally is the separate saveCacheInfo call.
        byte[] data = IMRequest.preparesetPushInfo(cacheInfo);
        MIMClient.getManager(IMSocketClient.class).sendRequest(data);
    }

    @Override
    public boolean isFirstCache() {
        // True only while no "key2" row exists, that is, before saveCacheInfo has stored anything.
        IMSetting imSetting = query("key2");
        return imSetting == null;
    }

    @Override
    public CacheInfo getCacheInfo() {
        IMSetting imSetting = query("key2");
        // With no stored row this returns a new empty CacheInfo instead of null, so callers use
        // isFirstCache to tell the two cases apart.
        return imSetting != null? new Gson().fromJson(imSetting.getValue(), CacheInfo.class): new CacheInfo();
    }

    @Override
    public void saveCacheInfo(CacheInfo cacheInfo) {
        save("key2", new Gson().toJson(cacheInfo));
    }

    private void save(String key, String value) {
        // The two-argument form stores an empty extra.
        save(key, value, "");
    }

    private void save(String key, String value, String extra) {
        // SQLite REPLACE deletes any row that conflicts on a unique constraint before inserting,
        // so repeated saves overwrite one row per key only if the table declares key unique.
        String sql = "replace into Setting (key, value, extra) " +
                "values (?, ?, ?)";
        SQLiteDatabase database = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
        // String.valueOf turns a null argument into the text "null", so nulls are stored as that
        // string rather than as SQL NULL.
        database.execSQL(sql, new Object[]{String.valueOf(key), String.valueOf(value), String.valueOf(extra)});
    }


    /**
     * Returns null when no row matches; if several rows match, each pass of the loop overwrites
     * setting, so the last row read wins.
     */
    private IMSetting query(String key) {
        SQLiteDatabase database = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
        IMSetting setting = null;
        String sql = "select * from Setting where key = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(key)});
        if(cursor.moveToFirst()){
            do {
                setting = new IMSetting();
                setting.setKey(cursor.getString(cursor.getColumnIndex("key")));
                setting.setValue(cursor.getString(cursor.getColumnIndex("value")));
                setting.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
            }while (cursor.moveToNext());
        }
        // The cursor is closed before returning, whether or not a row was found.
        cursor.close();
        return setting;
    }

    /**
     * 比较两次的推送设置,返回的mode:
     * 1 新增服务号, 2 新增群, 3 删除服务号, 4 删除群, 5 推送设置改变, 6 变化无法按单项处理
     */
    @Override
    public DiffCacheEvent diffCache(CacheInfo push1, CacheInfo push2) {
        // count holds how many categories (push fields, groups, services) differ, and a second
        // change turns the result into mode 6. When nothing differs, setMode is never called, so
        // the event keeps DiffCacheEvent's starting mode.
        DiffCacheEvent event = new DiffCacheEvent();
        int count = 0;
        if(push1 == null || push2 == null){
            event.setMode(6);
        }else{
            // Any difference among these five push fields counts as one change.
            if(push1.getPush_plain() != push2.getPush_plain()
                    || compare(push1.getMute_start(),push2.getMute_start()) != 0
                    || compare(push1.getMute_end(),push2.getMute_end()) != 0
                    || push1.isPush_voice() !=push2.isPush_voice()
                    || push1.isPush_shake() !=push2.isPush_shake()){
                count++;
                event.setMode(5);   //设置推送内容改变
            }

            boolean changed1 = false;
            if(push1.getGroup_id() != null  && push2.getGroup_id() != null){
                // Change is detected by map equality. Equal maps are treated as
                // unchanged, and the rest of the group branch is skipped.
                changed1 = !push1.getGroup_id().equals(push2.getGroup_id());
            }


            if(changed1){
                //判断需要更新的设置
                if(count > 0){
                    event.setMode(6);   //设置两项以上的数据已经更新(目前仅支持一个群组一次性更新)
                    return event;
                }

                // Only keys whose value is exactly "a" are collected; entries with any other value
                // are ignored.
                Set<String> set1 = new HashSet<>(push1.getGroup_id().size());
                Set<String> set2 = new HashSet<>(push2.getGroup_id().size());

                Set<Map.Entry<String, String>> t1 = push1.getGroup_id().entrySet();
                for (Map.Entry<String, String> t : t1) {
                    if(TextUtils.equals(t.getValue(),"a")){
                        set1.add(t.getKey());
                    }
                }

                Set<Map.Entry<String, String>> t2 = push2.getGroup_id().entrySet();
                for (Map.Entry<String, String> t : t2) {
                    if(TextUtils.equals(t.getValue(),"a")){
                        set2.add(t.getKey());
                    }
                }
                // Example: groups {g1:a, g2:a} against {g1:a, g2:a, g3:a} give sizes 2 and 3, so
                // set2 minus set1 is {g3}, giving mode 2 with sid g3.
                if(set1.size() + 1 == set2.size()){
                    set2.removeAll(set1);
                    if(set2.size() == 1){
                        count++;
                        event.setMode(2); //新增了一个群
                        event.setSid(set2.iterator().next());
                    }else{
                        event.setMode(6);
                        return event;
                    }
                }else if(set1.size() - 1 != set2.size()){
                    event.setMode(6);   //群或服务号变动达到了2个或2个以上
                    return event;
                }else {
                    // Example: {g1:a, g2:a} against {g1:a} leaves {g2}, giving mode 4 with sid g2.
                    // Swapping one group for another keeps the sizes equal and ends in mode 6
                    // above.
                    set1.removeAll(set2);
                    if(set1.size() == 1){
                        count++;
                        event.setMode(4); //删除了一个群
                        event.setSid(set1.iterator().next());
                    }else{
                        event.setMode(6);
                        return event;
                    }
                }
            }

            boolean changed2 = false;
            if(push1.getService_id() != null  && push2.getService_id() != null){
                changed2 = !push1.getService_id().equals(push2.getService_id());
            }
            // This mirrors the group branch, with mode 1 for an added service and mode 3 for a
            // removed one.
            if(changed2){   //服务号
                //判断需要更新的设置
                if(count > 0){
                    event.setMode(6);   //设置两项以上的数据已经更新(目前仅支持一个服务号一次性更新)
                    return event;
                }

                Set<String> set1 = new HashSet<>(push1.getService_id().size());
                Set<String> set2 = new HashSet<>(push2.getService_id().size());

                Set<Map.Entry<String, String>> t1 = push1.getService_id().entrySet();
                for (Map.Entry<String, String> t : t1) {
                    if(TextUtils.equals(t.getValue(),"a")){
                        set1.add(t.getKey());
                    }
                }

                Set<Map.Entry<String, String>> t2 = push2.getService_id().entrySet();
                for (Map.Entry<String, String> t : t2) {
                    if(TextUtils.equals(t.getValue(),"a")){
                        set2.add(t.getKey());
                    }
                }
                // As in the group branch, both the add and the remove tests here compare sizes of
                // the "a" sets.
                if (set1.size() + 1 == set2.size()) {
                    //新添加了一个服务号
                    set2.removeAll(set1);
                    if(set2.size() == 1){
                        count++;    //此处的++表示服务号或是群组等发生变化
                        //新增服务号
                        event.setMode(1);
                        event.setSid(set2.iterator().next());
                    }else{
                        event.setMode(6);
                        return event;
                    }
                } else if(set1.size() - 1 == set2.size()){
                    //删除了一个服务号
                    set1.removeAll(set2);
                    if(set1.size() == 1){
                        count++;
                        event.setMode(3);
                        event.setSid(set1.iterator().next());
                    }else{
                        event.setMode(6);
                        return event;
                    }
                }else{
                    event.setMode(6);   //群或服务号变动达到了2个或2个以上
                    return event;
                }
            }

            //判断服务号或群组等是否有增加或减少
            boolean changed3 = (push1.getGroup_id() == null) ^ (push2.getGroup_id() == null);  //判断是否只有一方的群组设置为空
            if(changed3){
                //判断需要更新的设置
                if(count > 0){
                    event.setMode(6);   //设置两项以上的数据已经更新(目前仅支持一个群组或服务号一次性更新)
                    return event;
                }
                // When only one side has a group map, the change counts only if that map has
                // exactly one entry; several newly added entries give mode 6. No sid is set in this case.
                if(push1.getGroup_id() == null){
                    //push2的群组设置有值
                    if(push2.getGroup_id().size() == 1) {
                        // This counts every entry in the map whatever its value, unlike the "a"
                        // filter used when both maps exist; an empty map changes nothing.
                        count++;
                        event.setMode(2); //新增了一个群
                    }else if(push2.getGroup_id().size() > 1){
                        event.setMode(6);
                        return event;
                    }
                }else{
                    if(push2.getGroup_id() != null){
                        event.setMode(6);
                        return event;
                    }
                    if(push1.getGroup_id().size() == 1) {
                        count++;
                        event.setMode(4); //删除了一个群
                    }else if(push1.getGroup_id().size() > 1){
                        event.setMode(6);
                        return event;
                    }
                }
            }

            // Unlike the group case, adding a single service here also sets sid to that map's only
            // key, while removing one sets no sid.
            boolean changed4 = (push1.getService_id() == null) ^ (push2.getService_id() == null);  //判断是否只有一方的服务号设置为空
            if(changed4){
                //判断需要更新的设置
                if(count > 0){
                    event.setMode(6);   //设置两项以上的数据已经更新(目前仅支持一个群组或服务号一次性更新)
                    return event;
                }
                if(push1.getService_id() == null){
                    //push2的服务号设置有值
                    if(push2.getService_id().size() == 1) {
                        count++;
                        event.setMode(1); //新增了一个服务号
                        event.setSid(push2.getService_id().keySet().iterator().next());
                    }else if(push2.getService_id().size() > 1){
                        event.setMode(6);
                        return event;
                    }

                }else{
                    if(push2.getService_id() != null){
                        event.setMode(6);
                        return event;
                    }
                    if(push1.getService_id().size() == 1) {
                        count++;
                        event.setMode(3); //删除服务号
                    }else if(push1.getService_id().size() > 1){
                        event.setMode(6);
                        return event;
                    }
                }
            }

            // A final guard: more than one counted change gives mode 6.
            if(count > 1){
                event.setMode(6);   //设置两项以上的数据已经更新
            }
        }

        return event;
    }

    /**
     * Returns -1, 0 or 1 by comparison instead of subtraction, so large values cannot overflow;
     * callers here only test it against 0.
     */
    private static int compare(int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    @Override
    public void saveLocal(String key,String value,String extra) {
        // Writes arbitrary keys into the same table as the "key2" record, so a caller using "key2"
        // overwrites the push settings.
        save(key,value,extra);
    }

    @Override
    public void saveLocal(String key, String value) {
        save(key,value);
    }

    @Override
    public String getLocal( String key) {
        IMSetting imSetting = query(key);
        // Returns "" for a missing key, so a missing key and a stored empty value look the same.
        return imSetting != null? imSetting.getValue(): "";
    }
}
