/*
 * Gives a lazily made singleton for reading and writing category rows. On each call it gets the
 * Dao from the shared database helper for the current uid, so it keeps working after the helper is
 * closed and rebuilt.
 */
package com.branoro.map.sdk.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.model.CategoryInfo;

import java.sql.SQLException;
import java.util.List;

public class CategoryDao extends BaseDao<CategoryInfo, String> {
    private static CategoryDao instance;
    private Context context;
    public CategoryDao(Context context) {
        this.context = context;
    }

    public static CategoryDao getInstance(Context context) {
        if (null == instance) {
            // The application context is stored so that the singleton does not keep a
            // shorter-lived context alive.
            instance = new CategoryDao(context.getApplicationContext());
            instance.newModuleDao = ModuleDao.getInstance(context);
        }
        return instance;
    }

    @Override
    public Dao<CategoryInfo, String> getDao() throws SQLException {
        // The helper is looked up again on each call instead of cached, so a helper rebuilt after
        // close is picked up.
        return MSSqliteOpenHelper.getHelperWithUid(context, MapSDK.getUid()).getNewCategoryDao();
    }

    private ModuleDao newModuleDao;
    public List<CategoryInfo> queryAllBySort(boolean asc) throws SQLException {
        QueryBuilder<CategoryInfo, String> qb = getDao().queryBuilder();
        // true sorts by the seq column in ascending order and false in descending order.
        qb.orderBy("seq", asc);
        return qb.query();
    }
}
