/*
 * Event for a paused file transfer, passing task ID, file state and message to FileEvent.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;

public class FilePauseEvent extends FileEvent {
    public FilePauseEvent(String taskId, FileStateInfo fileStateInfo, IMMessage msg) {
        super(taskId, fileStateInfo, msg);
    }
}
