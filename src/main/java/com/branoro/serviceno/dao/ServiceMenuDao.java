/*
 * Caches each service's menu list as one JSON text row per service id in the per-user database.
 * cache serializes the list with Gson and creates or updates the row that queryForServiceId finds;
 * get reads that row back and parses it into a list. Service ids are stored as strings, so the
 * Integer sid is turned into text by string concatenation before each lookup.
 */
package com.branoro.serviceno.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.commonui.CommonApplication;
import com.branoro.serviceno.dao.db.ServiceDatabaseHelper;
import com.branoro.serviceno.info.ServiceMenuInfo;
import com.branoro.serviceno.info.ServiceMenuLocalInfo;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

public class ServiceMenuDao extends BaseDao<ServiceMenuLocalInfo, String> {
    private Context context;

    public ServiceMenuDao(Context context) {
        this.context = context;
    }


    /**
     * 父类BaseDao的抽象方法，必须有，且用来获取自己方法getDao()
     */
    @Override
    public Dao<ServiceMenuLocalInfo, String> getDao() throws SQLException {
        return ServiceDatabaseHelper.getHelper(context,getUid()).getServiceMenuLocalDao();
    }

    private String getUid() {
        return ((CommonApplication) context.getApplicationContext()).getLastUid();
    }

    public ServiceMenuLocalInfo queryForServiceId(String sid) throws SQLException {
        QueryBuilder<ServiceMenuLocalInfo, String> query = getDao().queryBuilder();
        query.where().eq("sid", sid);
        // Returns the first row with this sid, or null if none.
        return query.queryForFirst();
    }


    public void cache(Integer sid, List<ServiceMenuInfo> lists) {
        try {
            // Reusing the found row keeps one row per service; a new row is built only when none
            // exists.
            ServiceMenuLocalInfo serviceMenuLocalInfo = queryForServiceId(sid + "");
            if (serviceMenuLocalInfo == null) {
                serviceMenuLocalInfo = new ServiceMenuLocalInfo();
                serviceMenuLocalInfo.setServiceId(sid + "");
            }
            // The new JSON replaces any earlier content in full; a null list is stored as the JSON
            // text null.
            serviceMenuLocalInfo.setContent(new Gson().toJson(lists));
            getDao().createOrUpdate(serviceMenuLocalInfo);
        } catch (SQLException e) {
            // Database errors are only printed, so the caller is not told that caching failed.
            e.printStackTrace();
        }
    }

    public List<ServiceMenuInfo> get(Integer sid) {
        // Stays null both when nothing is cached and when reading or parsing fails, since every
        // exception is caught; callers cannot tell these apart.
        List<ServiceMenuInfo> result = null;
        try {
            ServiceMenuLocalInfo serviceMenuLocalInfo = queryForServiceId(sid + "");
            // The TypeToken keeps the generic element type, so Gson builds ServiceMenuInfo
            // elements rather than plain maps.
            Type type = new TypeToken<List<ServiceMenuInfo>>() {}.getType();
            if (serviceMenuLocalInfo != null) {
                result = new Gson().fromJson(serviceMenuLocalInfo.getContent(), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
