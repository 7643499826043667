/*
 * Stores and reads string configuration values in the configinfo table, keyed by config_key and,
 * for keys starting with user_, also by uid. Writes go through an ORMLite Dao that updates a
 * matching row or creates one. Reads use raw SQL on the helper's readable database and fall back
 * to a default when nothing matches or an error occurs. Typed overloads convert values to and from
 * strings, and getInstance creates the single instance lazily.
 */
package com.branoro.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.database.McConfigDatabaseHelper;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.ConfigInfo;

import java.sql.SQLException;

/**
 * 配置工具
 */
public class ConfigBean {
    
    private static final String sql = "SELECT config_value FROM `configinfo` WHERE `config_key` = ? limit 1";
    private static final String userCaseSql = "SELECT config_value FROM `configinfo` WHERE `config_key` = ? and `uid` = ? limit 1";
    private static ConfigBean configBean;

    public static ConfigBean getInstance() {
        if(configBean == null){
            configBean = new ConfigBean();
        }
        return configBean;
    }

    /**
     * 通过类型分别完成对应的配置
     */
    public boolean config(String key, Integer value) {
        return config(key, value, isUserCase(key));
    }


    public boolean config(String key, Boolean value) {
        return config(key, value, isUserCase(key));
    }

    public boolean config(String key, String value) {
        return config(key, value, isUserCase(key));
    }

    /**
     * Values are stored as text through string concatenation, so a null Integer or Boolean is
     * saved as the text null.
     */
    public boolean config(String key, Integer value, boolean userCast) {
        return config(key, value+"", userCast);
    }


    public boolean config(String key, Boolean value, boolean userCast) {
        return config(key, value+"", userCast);
    }

    public boolean config(String key, String value, boolean userCast) {
        try {
            Dao<ConfigInfo, Integer> dao = McConfigDatabaseHelper
                    .getHelper().getDao(ConfigInfo.class);
            Where<ConfigInfo, Integer> w = dao.queryBuilder().
                    where().eq("config_key", key);
            if(userCast){
                w = w.and().eq("uid", CommonApplication.getAppContext().getLastUid());
            }
            // An existing row for the key, and for the uid when the key is per-user, is updated in
            // place. Otherwise a new ConfigInfo is built. Per-user rows get the current last uid
            // before createOrUpdate.
            ConfigInfo info = w.queryForFirst();
            if (info == null) {
                info = new ConfigInfo(key, value);
            } else {
                info.setValue(value);
            }
            if(userCast){
                info.setUid(CommonApplication.getAppContext().getLastUid());
            }
            dao.createOrUpdate(info);
            return true;
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * Returns -1 when the value is missing, empty or not a number, since parseInt throws in each
     * case and the exception is swallowed.
     */
    public int getInt(String key){
        int index = -1;
        try{
            index = Integer.parseInt(get(key, null, isUserCase(key)));
        }catch (Exception e){

        }
        return index;
    }

    public String get(String key) {
        return get(key, null, isUserCase(key));
    }
    public String get(String key, String defValue) {
        return get(key, defValue, isUserCase(key));
    }
    public String get(String key, String defValue, boolean userCase) {
        Cursor cursor = null;
        try {
            String uid = null;
            if(userCase){
                // The uid starts as the stored sys_last_login_uid value, which is read without a
                // uid filter because that key lacks the user_ prefix. A non-empty app last uid
                // overrides it; failing that, a non-empty MapSDK uid does. With no uid at all, the
                // default is returned without querying.
                uid = get("sys_last_login_uid");
                if(!TextUtils.isEmpty(CommonApplication.getAppContext().getLastUid())){
                    uid = CommonApplication.getAppContext().getLastUid();
                }else if(!TextUtils.isEmpty(MapSDK.getUid())){
                    uid = MapSDK.getUid();
                }
                if(TextUtils.isEmpty(uid)){
                    return defValue;
                }
            }
            SQLiteDatabase sqLiteDatabase = McConfigDatabaseHelper
                    .getHelper().getReadableDatabase();
            if(userCase){
                cursor = sqLiteDatabase.rawQuery(userCaseSql, new String[]{key, uid});
            }else{
                cursor = sqLiteDatabase.rawQuery(sql, new String[]{key});
            }

            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }

        } catch (Exception e) {
            MLog.e(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }
        return defValue;
    }

    /**
     * Overwrites each key with an empty value instead of deleting its row, so per-user keys are
     * cleared only for the current uid.
     */
    public void clear(String ... keys) {
        for(String key : keys){
            config(key, "");
        }
    }

    private boolean isUserCase(String key){
        return key.startsWith("user_");
    }


    /**
     * Only a value equal to true, ignoring case, gives true. A missing value yields null, which
     * Boolean.valueOf maps to false.
     */
    public boolean getBoolean(String key) {
        String value = get(key);
        return Boolean.valueOf(value);
    }
}
