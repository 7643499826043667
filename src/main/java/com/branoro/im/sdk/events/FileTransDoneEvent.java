/*
 * Signals that a file transfer finished, carrying task ID, file state and message, plus an
 * IMFileState that is set after construction. When MIMClient reports debug mode, the constructor
 * logs the task ID and file path.
 */
package com.branoro.im.sdk.events;

import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.model.IMMessage;

public class FileTransDoneEvent extends FileEvent {

    private IMFile.IMFileState imFileState;

    public FileTransDoneEvent(String taskId, FileStateInfo fileStateInfo, IMMessage msg) {
        super(taskId, fileStateInfo, msg);
        if (MIMClient.isDebug())
            MLog.i("FileBean =================DONE====================," +
                    taskId + "," +
                    fileStateInfo.getFilePath()
            );
    }


    /**
     * True only when both the event's task ID and the file state's task ID are non-empty and
     * differ. Empty or equal IDs give false.
     */
    public boolean isThum() {
        return !TextUtils.isEmpty(getTaskId()) && !TextUtils.isEmpty(getFileStateInfo().getTaskId())
                && !TextUtils.equals(getTaskId(),
                getFileStateInfo().getTaskId());
    }

    public IMFile.IMFileState getImFileState() {
        return imFileState;
    }

    public void setImFileState(IMFile.IMFileState imFileState) {
        this.imFileState = imFileState;
    }
}
