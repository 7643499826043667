/*
 * Maps each course file to a row of the CourseEntityInfo table through ORMLite annotations.
 * DownloadBean creates these rows, finds them by file id, and afterwards rewrites only extra as a
 * download progresses.
 */
package com.branoro.course.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One file of a course: its id, name, download address and type, and the download state kept as
 * JSON strings in extra: {"size", "down_length", "date", "state"}.
 */
@DatabaseTable(tableName = "CourseEntityInfo")
public class CourseEntityInfo implements Serializable {

    /**
     * Assigned by the database on create; 0 on an object that was never stored.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    /**
     * Not the primary key and not declared unique. Duplicates are avoided only by DownloadBean
     * checking the id before it creates a row.
     */
    @DatabaseField(columnName = "fileID")
    private String fileID;
    @DatabaseField(columnName = "filename")
    private String filename;
    @DatabaseField(columnName = "zipurl")
    private String zipurl;
    /** "video" for a video, else a zip of pages. */
    @DatabaseField(columnName = "fileType")
    private String fileType;
    @DatabaseField(columnName = "extra")
    private String extra;
    /**
     * Stored as the course's id in courseInfo_id. A row loaded without a refresh of this field
     * carries only that id in the linked CourseInfo.
     */
    @DatabaseField(foreign = true, columnName = "courseInfo_id")
    private CourseInfo courseInfo;

    public int getId() {
        return id;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getZipurl() {
        return zipurl;
    }

    public void setZipurl(String zipurl) {
        this.zipurl = zipurl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    /**
     * Case-insensitive. A null or other type counts as not video, so DownloadBean unpacks it after
     * download.
     */
    public boolean isVideoType() {
        return "video".equalsIgnoreCase(fileType);
    }
}
