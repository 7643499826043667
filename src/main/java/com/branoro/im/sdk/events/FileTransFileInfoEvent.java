/*
 * Event that carries file information for a transfer task, passing task ID, file state and message
 * to FileEvent.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;

public class FileTransFileInfoEvent extends FileEvent {
    public FileTransFileInfoEvent(String taskId, FileStateInfo fileStateByTaskId, IMMessage msg) {
        super(taskId, fileStateByTaskId, msg);
    }
}
