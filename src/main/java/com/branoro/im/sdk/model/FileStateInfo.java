package com.branoro.im.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Transfer state of one file task (table FileStateInfo), keyed by the server's task id.
 */
@DatabaseTable(tableName = "FileStateInfo")
public class FileStateInfo {

    public enum TRANS_STATE {
        DONE, TRANSING, PAUSE, ERROR, PREPARATION
    }

    @DatabaseField(id = true)
    private String taskId;
    @DatabaseField
    private String relate_task_id;
    @DatabaseField
    private String filePath;
    @DatabaseField
    private long fileSize;
    @DatabaseField
    private long offset;
    @DatabaseField
    private int dataSize;
    @DatabaseField
    private TRANS_STATE transState;
    @DatabaseField(columnName = "error_code")
    private int errorCode;
    @DatabaseField
    private IMFile.FileType fileType;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getRelate_task_id() {
        return relate_task_id;
    }

    public void setRelate_task_id(String relate_task_id) {
        this.relate_task_id = relate_task_id;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public IMFile.FileType getFileType() {
        return fileType == null ? IMFile.FileType.FILE_TYPE_OFFLINE : fileType;
    }

    public void setFileType(IMFile.FileType fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public TRANS_STATE getTransState() {
        return transState;
    }

    public void setTransState(TRANS_STATE transState) {
        this.transState = transState;
    }

    /**
     * Percent of the file transferred, 0-100.
     */
    public int getProcess() {
        return fileSize > 0 ? (int) ((offset + dataSize) * 100 / fileSize) : 0;
    }

    /**
     * Part of the file transferred, 0-1.
     */
    public float getProcessF() {
        return getProcess() / 100f;
    }

    public boolean isOk() {
        return transState == TRANS_STATE.DONE;
    }
}
