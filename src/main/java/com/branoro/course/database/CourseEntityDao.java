/*
 * Reads and deletes CourseEntityInfo rows through the shared OutDatabaseHelper, keyed by the
 * fileID column. Unlike CourseDao, nothing here filters by user, so the inherited queryAll and the
 * clear below cover every user's rows.
 */
package com.branoro.course.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.course.model.CourseEntityInfo;

import java.sql.SQLException;
import java.util.List;

public class CourseEntityDao extends BaseDao<CourseEntityInfo,Integer> {


    private static CourseEntityDao instance;


    public CourseEntityDao(Context context) {

        this.context = context;
    }


    public static CourseEntityDao getInstance(Context context) {

        if (instance == null) {
            instance = new CourseEntityDao(context.getApplicationContext());
        }
        return instance;
    }



    public Dao<CourseEntityInfo, Integer> getDao() throws SQLException {
        return OutDatabaseHelper.getHelper(context).getCourseEntityDao();
    }


    public List<CourseEntityInfo> queryAllNoUser() throws SQLException {
        return getDao().queryBuilder().query();
    }


    public CourseEntityInfo query(String time) throws SQLException {

        QueryBuilder<CourseEntityInfo, Integer> queryBuilder = getDao().queryBuilder();
        // The argument is compared with fileID; returns the first match, or null when none exists.
        queryBuilder.where().eq("fileID", time);
        return queryBuilder.queryForFirst();
    }

    public void delete(CourseEntityInfo courseEntityInfo) throws SQLException {
        DeleteBuilder<CourseEntityInfo, Integer> deleteBuilder = getDao().deleteBuilder();
        // Removes every row sharing this entity's fileID, not only this object's row.
        deleteBuilder.where().eq("fileID", courseEntityInfo.getFileID());
        deleteBuilder.delete();
    }


    public void clear() throws SQLException {
        DeleteBuilder<CourseEntityInfo, Integer> deleteBuilder = getDao().deleteBuilder();
        // No where clause, so the whole table is emptied.
        deleteBuilder.delete();
    }


}
