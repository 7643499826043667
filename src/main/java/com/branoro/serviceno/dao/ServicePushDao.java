/*
 * Reads and deletes stored push messages of services in the per-user database chosen by the
 * application's last user id. Messages are read a page at a time per service, newest first, or
 * singly by push id, and deleted per service.
 */
package com.branoro.serviceno.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.commonui.CommonApplication;
import com.branoro.serviceno.dao.db.ServiceDatabaseHelper;
import com.branoro.serviceno.info.ServicePushInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * 服务号推送消息查询
 */
public class ServicePushDao extends BaseDao<ServicePushInfo, Integer> {
    private Context context;

    public ServicePushDao(Context context) {
        this.context = context;
    }

    private String getUid() {
        // The application context must be a CommonApplication, or the cast throws
        // ClassCastException.
        return ((CommonApplication) context.getApplicationContext()).getLastUid();
    }

    @Override
    public Dao<ServicePushInfo, Integer> getDao() throws SQLException {
        return ServiceDatabaseHelper.getHelper(context,getUid()).getServicePushDao();
    }

    public List<ServicePushInfo> queryPageForSid(Integer sid, int start, int count) throws SQLException {
        QueryBuilder<ServicePushInfo, Integer> query = getDao().queryBuilder();
        query.where()
                .eq("sid", sid);
        // Ordering runs before offset and limit, so start 0 with count 20 returns the 20 newest
        // pushes and start 20 the next 20.
        query.orderBy("pushTime", false);
        query.offset((long) start);
        query.limit((long) count);
        return query.query();
    }

    public void deleteForSid(Integer sid) throws SQLException {
        DeleteBuilder<ServicePushInfo, Integer> query = getDao().deleteBuilder();
        query.where()
                .eq("sid", sid);
        query.delete();
    }

    public ServicePushInfo queryServiceMsgForPushId(int pushId) throws Exception {
        // A zero or negative push id returns null without touching the database; otherwise the
        // first row with that pushId is returned, or null if none matches.
        if(pushId <= 0){
            return null;
        }
        QueryBuilder<ServicePushInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("pushId", pushId);
        return query.queryForFirst();
    }
}
