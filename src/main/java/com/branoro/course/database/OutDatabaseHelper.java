/*
 * Owns the connect_out.db SQLite database holding the course and course-entity tables, shared as
 * one process-wide instance. getHelper hands out that instance and counts each call; close undoes
 * one count. Only when the count reaches zero does close really shut the database and drop the
 * instance and the cached DAOs. The two DAOs are created lazily on first request and reused until
 * then.
 */
package com.branoro.course.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.course.model.CourseEntityInfo;
import com.branoro.course.model.CourseInfo;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class OutDatabaseHelper extends OrmLiteSqliteOpenHelper {
	
	private static final String DATABASE_NAME = "connect_out.db";

	/**
	 * Raising this runs onUpgrade; from version 6 on, onUpgrade leaves the tables as they are.
	 */
	private static final int DATABASE_VERSION = 6;

	private static OutDatabaseHelper helper = null;

	/**
	 * Every getHelper call counts, including the one inside each getDao call of CourseDao and
	 * CourseEntityDao. For example, three calls followed by one close leave 2, and the database
	 * stays open.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);

	private Dao<CourseInfo,Integer> courseDao;
	private Dao<CourseEntityInfo,Integer> courseEntityDao;


	public OutDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized OutDatabaseHelper getHelper(Context context) {
		if (helper == null) {
			helper = new OutDatabaseHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}


	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {

			TableUtils.createTableIfNotExists(connectionSource, CourseInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, CourseEntityInfo.class);


		} catch (Exception e) {
			// Wrapped because onCreate cannot throw a checked exception, so a failed table
			// creation surfaces as an unchecked error.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
	int oldVersion, int newVersion) {
	// schemas from version 5 and older are rebuilt from scratch
	if (newVersion > oldVersion && oldVersion <= 5) {
			try {
				// With ignoreErrors true a missing table does not fail the drop; all stored rows
				// are lost in the rebuild.
				TableUtils.dropTable(connectionSource, CourseInfo.class, true);
				TableUtils.dropTable(connectionSource, CourseEntityInfo.class, true);
				TableUtils.createTableIfNotExists(connectionSource, CourseInfo.class);
				TableUtils.createTableIfNotExists(connectionSource, CourseEntityInfo.class);


			} catch (Exception e) {
				throw new RuntimeException(e);
			}
	}
	}


	public Dao<CourseInfo,Integer> getCourseDao() throws SQLException {
		// On SQLException the failure is passed on to the caller; the next call retries.
		if(courseDao == null){
            courseDao = getDao(CourseInfo.class);
        }
		return courseDao;
	}

	public Dao<CourseEntityInfo,Integer> getCourseEntityDao() throws SQLException {
		if(courseEntityDao == null){
			courseEntityDao = getDao(CourseEntityInfo.class);
		}
		return courseEntityDao;
	}

	

	@Override
	public void close() {
	if (usageCounter.decrementAndGet() == 0) {
	super.close();
	helper = null;

		courseDao = null;
		courseEntityDao = null;

	}
	}
}
