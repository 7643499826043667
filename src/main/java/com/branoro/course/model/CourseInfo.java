/*
 * ORMLite entity for a row of CourseTable, owned by one user through uid, with its
 * CourseEntityInfo children reachable as a foreign collection. getList turns that collection into
 * a plain list on first use and caches it.
 */
package com.branoro.course.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "CourseTable")
public class CourseInfo extends BaseDaoEnabled<CourseInfo, Integer> implements Serializable{

	@DatabaseField(generatedId = true, columnName = "id")
	private int id;

	/**
	 * eager loads the child rows together with the course, so the collection is filled as soon as
	 * the row is read.
	 */
	@ForeignCollectionField(eager = true)
	private ForeignCollection<CourseEntityInfo> courseEntityInfos;

	/**
	 * Has no DatabaseField annotation, so this is not a column; it only caches or replaces the
	 * foreign collection.
	 */
	private List<CourseEntityInfo> list;

	@DatabaseField(columnName = "courseID")
	private String courseID;

	@DatabaseField(columnName = "sid")
	private String sid;


	@DatabaseField(columnName = "name")
	private String name;


	@DatabaseField(columnName = "uid")
	private String uid;

	@DatabaseField(columnName = "extra")
	private String extra;




	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;

	}


	public ForeignCollection<CourseEntityInfo> getCourseEntityInfos() {
		return courseEntityInfos;
	}

	public void setCourseEntityInfos(ForeignCollection<CourseEntityInfo> courseEntityInfos) {
		this.courseEntityInfos = courseEntityInfos;
	}




	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setName(String name) {
		this.name = name;
	}


	public void setList(List<CourseEntityInfo> list) {
		this.list = list;
	}

	public String getCourseID() {
		return courseID;
	}

	public String getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}


	public List<CourseEntityInfo> getList() {
		// Copied only once: later changes to the foreign collection are not reflected, and a list
		// set through setList takes precedence. Returns null when neither exists.
		if (list == null && courseEntityInfos != null) {
			list = new ArrayList<>(courseEntityInfos);
		}
		return list;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}


	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
