/*
 * Progress event for a file transfer, passing task ID, file state and message to FileEvent.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;

public class FileTransProcessEvent extends FileEvent {

    public FileTransProcessEvent(String taskId, FileStateInfo fileStateInfo, IMMessage msg) {
        super(taskId, fileStateInfo,msg);
    }
}
