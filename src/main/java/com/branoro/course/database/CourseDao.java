/*
 * Reads and writes CourseInfo rows through the shared OutDatabaseHelper, and scopes most queries
 * and deletes to the signed-in user's uid taken from CommonApplication. One instance is kept per
 * process, built on the application context so that getApplication can reach the user. Every call
 * fetches the Dao again from the helper.
 */
package com.branoro.course.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.course.model.CourseInfo;

import java.sql.SQLException;
import java.util.List;

public class CourseDao extends BaseDao<CourseInfo,Integer> {


    private static CourseDao instance;


    public CourseDao(Context context) {
        this.context = context;
    }


    public static CourseDao getInstance(Context context) {

        if (instance == null) {
            // The application context is stored rather than the caller's, so the Activity or
            // Service passed in is not kept.
            instance = new CourseDao(context.getApplicationContext());
        }
        return instance;
    }



    public Dao<CourseInfo, Integer> getDao() throws SQLException {
        return OutDatabaseHelper.getHelper(context).getCourseDao();
    }


    /**
     * Every course row, whatever its uid.
     */
    public List<CourseInfo> queryAllNoUser() throws SQLException {
        return getDao().queryBuilder().query();
    }

    @Override
    public List<CourseInfo> queryAll() throws SQLException {
        QueryBuilder<CourseInfo, Integer> queryBuilder = getDao().queryBuilder();
        queryBuilder.where().eq("uid", getApplication().getMcUser().getUid());
        // false means descending: the highest generated id, the last row inserted, comes first.
        queryBuilder.orderBy("id",false);
        return queryBuilder.query();
    }

    public CourseInfo query(String courseID) throws SQLException {

        QueryBuilder<CourseInfo, Integer> queryBuilder = getDao().queryBuilder();
        queryBuilder.where().eq("uid", getApplication().getMcUser().getUid()).and().eq("courseID", courseID);
        // Returns null when the user has no course with that courseID.
        return queryBuilder.queryForFirst();
    }

    public void save(CourseInfo courseInfo) throws SQLException {
        if (courseInfo != null) {
            // uid is always overwritten with the current user's before insertion; create adds a
            // new row, so saving the same courseID twice leaves two rows.
            courseInfo.setUid(getApplication().getMcUser().getUid());
            getDao().create(courseInfo);
        }
    }


    public void clear() throws SQLException {
        DeleteBuilder<CourseInfo, Integer> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where().eq("uid",getApplication().getMcUser().getUid());
        deleteBuilder.delete();
    }

    public void delete(CourseInfo courseInfo) throws SQLException {
        DeleteBuilder<CourseInfo, Integer> deleteBuilder = getDao().deleteBuilder();
        // Matches courseID only among the current user's rows, like clear.
        deleteBuilder.where().eq("uid", getApplication().getMcUser().getUid()).and().eq("courseID", courseInfo.getCourseID());
        deleteBuilder.delete();
    }


}
