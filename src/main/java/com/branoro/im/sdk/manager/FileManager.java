package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.FileStateInfo;

/**
 * Transfer state of files sent and received in chats.
 */
public interface FileManager {
    /**
     * Null when the task is not known locally.
     */
    FileStateInfo fetchFileInfoByTaskId(String taskId);

    /**
     * Deletes the received files and their transfer states.
     */
    void clearFileCache();
}
