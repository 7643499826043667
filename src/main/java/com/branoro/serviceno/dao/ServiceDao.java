/*
 * Reads and writes stored service records in a per-user database. Each call resolves the Dao
 * afresh through ServiceDatabaseHelper with the application's last user id, so a change of that id
 * switches the database seen by the next call. Subscribed services are rows with isBlock and
 * isDeleted both 0; the lookup by sid applies the same filter, while count, insert and delete by
 * sid ignore it.
 */
package com.branoro.serviceno.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.commonui.CommonApplication;
import com.branoro.serviceno.dao.db.ServiceDatabaseHelper;
import com.branoro.serviceno.info.ServiceInfo;

import java.sql.SQLException;
import java.util.List;

public class ServiceDao extends BaseDao<ServiceInfo, Integer> {
    private Context context;

    public ServiceDao(Context context) {
        this.context = context;
    }


    /**
     * 父类BaseDao的抽象方法，必须有，且用来获取自己方法getDao()
     */
    @Override
    public Dao<ServiceInfo, Integer> getDao() throws SQLException {
        // The helper is chosen by context and the user id from getUid.
        return ServiceDatabaseHelper.getHelper(context,getUid()).getServiceDao();
    }

    private String getUid() {
        // The application context must be a CommonApplication, or the cast throws
        // ClassCastException.
        return ((CommonApplication) context.getApplicationContext()).getLastUid();
    }


    public long count(Integer sid) throws SQLException {
        QueryBuilder<ServiceInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("sid", sid);
        return query.countOf();
    }

    public List<ServiceInfo> querySubed() throws SQLException {
        QueryBuilder<ServiceInfo, Integer> query = getDao().queryBuilder();
        query.where()
                .eq("isBlock", 0)
                .and()
                .eq("isDeleted", 0)
        ;
        return query.query();
    }

    public ServiceInfo queryForSid(Integer sid) throws SQLException {
        QueryBuilder<ServiceInfo, Integer> query = getDao().queryBuilder();
        query.where()
                .eq("sid", sid)
                .and()
                .eq("isBlock", 0)
                .and()
                .eq("isDeleted", 0)
        ;
        // Returns null when no row matches, and the first row when several do.
        return query.queryForFirst();
    }

    public void insert(ServiceInfo module) throws SQLException {
        // A sid already stored, even as blocked or deleted, is skipped because count ignores those
        // flags, so an existing row is never updated here.
        if (count(module.getSid()) <= 0) {
            getDao().createIfNotExists(module);
        }
    }

    /**
     * Removes every row with this sid, whatever its flags.
     */
    public void deleteForId(Integer sid) throws SQLException {
        DeleteBuilder<ServiceInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("sid", sid);
        query.delete();
    }

}
