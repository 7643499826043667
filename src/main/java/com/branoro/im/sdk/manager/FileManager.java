package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;

/**
 * Transfer state of files sent and received in chats.
 */
public interface FileManager {
    /**
     * Downloads the file of a task (or reports it done when held); progress arrives as File* events.
     */
    void downloadFile(IMMessage message, String taskId);

    /**
     * Like downloadFile, asking the server for the thumbnail of an image.
     */
    void downloadThum(IMMessage message, String taskId);

    /**
     * Stops a transfer; downloadFile resumes it where it stopped.
     */
    void pause(String taskId, IMMessage message);

    /**
     * Null when the task is not known locally.
     */
    FileStateInfo fetchFileInfoByTaskId(String taskId);

    /**
     * Deletes the received files and their transfer states.
     */
    void clearFileCache();
}
