/*
 * Runs file transfers and turns their outcomes into message updates and file events. upload queues
 * the messages waiting for a file under its path in FileTaskHelper before sending the file
 * request; the static handlers receive a path or task id and either send the queued messages with
 * the task id in their body (handlerDone) or store them as failed with an error event. Downloads
 * and pause work on task ids through FileBean and FileDAO, and clearFileCache empties the receive
 * directory and the FileStateInfo table.
 */
package com.branoro.im.sdk.impl;

import com.j256.ormlite.dao.Dao;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.database.FileDAO;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FilePauseEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransFileInfoEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.file.FileBean;
import com.branoro.im.sdk.network.file.FileTaskHelper;
import com.branoro.im.sdk.utils.ProfileUtil;

import java.io.File;
import java.util.Set;

public class FileManagerImpl implements FileManager {

    /**
     * Resource ids are local error codes; the server's codes are small numbers.
     */
    private static boolean isLocalCode(int code) {
        // Example: 5 stays a server code, while 65536 (0x10000) or any larger value, such as an
        // Android resource id with its package byte set, counts as local.
        return code > 0xFFFF;
    }

    private static EventManager events() {
        return MIMClient.getManager(EventManager.class);
    }

    /**
     * Sends the file at filePath to toId and then the messages (already stored as sending) that
     * carry it, with the server's task id in their body.
     */
    public static void upload(String toId, String filePath, Set<IMMessage> messages, boolean needThum) {
        // Queued before the request goes out, so a reply for this path, however early, finds the
        // messages.
        FileTaskHelper.addUploadFileQueue(filePath, messages);
        // The flag goes out as 1 or 0, and the file type is always FILE_TYPE_OFFLINE.
        FileBean.Cmd.sendFileReq(toId, filePath, IMFile.FileType.FILE_TYPE_OFFLINE, needThum ? 1 : 0);
    }

    @Override
    public void downloadFile(IMMessage message, String taskId) {
        // When downloadCheck returns true, no request is sent.
        if (FileBean.downloadCheck(taskId)) {
            return;
        }
        // Each request takes a new value from ProfileUtil.incrementAndGet7f; false here, against
        // true in downloadThum, is the only difference between the two downloads.
        FileBean.Cmd.receiveFileReq(ProfileUtil.incrementAndGet7f(), taskId, false);
    }

    @Override
    public void downloadThum(IMMessage message, String taskId) {
        if (FileBean.downloadCheck(taskId)) {
            return;
        }
        FileBean.Cmd.receiveFileReq(ProfileUtil.incrementAndGet7f(), taskId, true);
    }

    @Override
    public void pause(String taskId, IMMessage message) {
        try {
            FileStateInfo info = FileDAO.getFileStateByTaskId(taskId);
            // A DONE transfer keeps its state; any other stored state becomes PAUSE and is written
            // back.
            if (info != null && info.getTransState() != FileStateInfo.TRANS_STATE.DONE) {
                info.setTransState(FileStateInfo.TRANS_STATE.PAUSE);
                FileDAO.update(info);
            }
            // Posted even when no record exists, with a null info; if the lookup or update throws,
            // the error is only logged and no event is posted.
            events().postFileEvent(new FilePauseEvent(taskId, info, message));
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Override
    public FileStateInfo fetchFileInfoByTaskId(String taskId) {
        try {
            Dao<FileStateInfo, String> dao = IMSQLiteOpenHelper.getHelper().getDao(FileStateInfo.class);
            // queryForId gives null for an unknown task id, and an error is logged and also
            // returns null, so callers cannot tell the two apart.
            return dao.queryForId(taskId);
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    @Override
    public void clearFileCache() {
        // Only plain files directly inside defRecFileDir are deleted; subdirectories stay, and an
        // unset directory or a failed listing (null) skips this step.
        File[] files = MIMSdkOption.defRecFileDir == null ? null : new File(MIMSdkOption.defRecFileDir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.delete()) {
                    MLog.w("clearFileCache: cannot delete " + file);
                }
            }
        }
        try {
            // Raw SQL removes every FileStateInfo row, even when some files above could not be
            // deleted; a failure here is only logged.
            IMSQLiteOpenHelper.getHelper().getWritableDatabase().execSQL("DELETE FROM FileStateInfo;");
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * The upload of filePath (or of a task) failed: its waiting messages are marked failed.
     */
    public static void handlerUploadError(String filePath, Exception e) {
        MLog.e(e);
        // The exception text goes into the msg field of the error JSON; waiting messages are
        // failed before the single io error event for the path is posted.
        failUploads(filePath, "{\"code\":-1,\"msg\":\"" + e.getMessage() + "\"}");
        events().postFileEvent(new FileErrorEvent.Builder().buildLocalError(com.branoro.im.sdk.R.string.file_err_io_exception, null, filePath));
    }

    public static void handlerUploadError(String filePath, int code) {
        failUploads(filePath, "{\"code\":" + code + "}");
        // Example: code 5 gives the error JSON {"code":5} and a remote error event, while a
        // resource id gives a local one.
        events().postFileEvent(isLocalCode(code)
                ? new FileErrorEvent.Builder().buildLocalError(code, null, filePath)
                : new FileErrorEvent.Builder().buildRemoteError(code, null, filePath));
    }

    private static void failUploads(String key, String error) {
        // Popping removes the messages from the queue, so each is failed once and a later handler
        // for the same key finds none; the key may be a path or a task id.
        for (IMMessage message : FileTaskHelper.popUploadMessagesByFilepath(key)) {
            message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_FAILED.getState());
            MIMClient.getManager(MessageManager.class).createOrUpdate(message);
            events().postMessageSentErrorEvent(message, error);
        }
    }

    public static void handlerError(String taskId, int code) {
        // Messages queued under the task id are failed as in handlerUploadError; info may be null
        // when no record exists.
        failUploads(taskId, "{\"code\":" + code + "}");
        FileStateInfo info = MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(taskId);
        FileErrorEvent event = isLocalCode(code)
                ? new FileErrorEvent.Builder().fileInfo(info).buildLocalError(code, null, taskId)
                : new FileErrorEvent.Builder().fileInfo(info).buildRemoteError(code, null, taskId);
        events().postFileEvent(event);
    }

    public static void handlerError(String taskId, Exception e) {
        MLog.e(e);
        // The exception becomes the io error resource id, which isLocalCode classes as local.
        handlerError(taskId, com.branoro.im.sdk.R.string.file_err_io_exception);
    }

    public static void handlerProcess(String taskId, FileStateInfo info) {
        // Progress and file-info events carry no message, only the task id and state.
        events().postFileEvent(new FileTransProcessEvent(taskId, info, null));
    }

    public static void handlerPrepare(String taskId, FileStateInfo info) {
        events().postFileEvent(new FileTransFileInfoEvent(taskId, info, null));
    }

    public static void handlerDone(String taskId, FileStateInfo info) {
        handlerDone(taskId, info, null);
    }

    /**
     * A finished upload sends the messages that waited for it, with the task id in their body
     * (the body's other fields, such as a voice's duration, stay).
     */
    public static void handlerDone(String taskId, FileStateInfo info, IMFile.IMFileState state) {
        // The done event goes out before any waiting message is sent.
        FileTransDoneEvent event = new FileTransDoneEvent(taskId, info, null);
        event.setImFileState(state);
        events().postFileEvent(event);
        for (IMMessage message : FileTaskHelper.popUploadMessagesByFilepath(taskId)) {
            message.serial();
            // A message without an element file gets a new one, so the task id always lands in it.
            IMMessage.ElementFile element = message.getElementFile() != null ? message.getElementFile() : new IMMessage.ElementFile();
            element.taskId = taskId;
            message.setElementFile(element);
            // The body must parse as a JSON object, or Gson throws out of this loop.
            com.google.gson.JsonObject body = new com.google.gson.JsonParser().parse(message.getBody()).getAsJsonObject();
            body.addProperty("taskId", taskId);
            message.setBody(body.toString());
            // The task id is now in the element, the body and the message field.
            message.setTaskId(taskId);
            // sendMsg keeps any mid, sid and timestamp already set, takes a new sq and stores the
            // message as sending again.
            MIMClient.getManager(ChatManager.class).sendMsg(message);
        }
    }
}
