/*
 * Holds a task id, its FileStateInfo and an IMMessage, all mutable, and any of them may be null.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;

/**
 * Base of the file transfer events: the task, its state and the message that carries the file.
 */
public class FileEvent {
    private String taskId;
    private FileStateInfo fileStateInfo;
    private IMMessage message;

    /**
     * Leaves all three fields null so they can be filled through setters afterwards.
     */
    public FileEvent() {
    }

    /**
     * Sets all three at once; a null message is accepted, as for events that have no message
     * attached.
     */
    public FileEvent(String taskId, FileStateInfo fileStateInfo, IMMessage message) {
        this.taskId = taskId;
        this.fileStateInfo = fileStateInfo;
        this.message = message;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public FileStateInfo getFileStateInfo() {
        return fileStateInfo;
    }

    public void setFileStateInfo(FileStateInfo fileStateInfo) {
        this.fileStateInfo = fileStateInfo;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
