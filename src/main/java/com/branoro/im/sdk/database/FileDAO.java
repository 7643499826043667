/*
 * Keeps the FileStateInfo table of file transfer progress, keyed by task id. An upload is saved
 * under a placeholder key built from its sequence number, moved to the server's task id when
 * accepted, advanced per pulled chunk, and marked done. A download is created or resumed from the
 * server's description, advanced per written chunk, and finished, paused or failed through the
 * client state. Most updates for an unknown task return without writing.
 */
package com.branoro.im.sdk.database;

import android.text.TextUtils;

import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMFile;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;

/**
 * Table FileStateInfo: one row per file task. An upload is stored under "%" + sq until the server
 * names its task id (ids starting with "%" are never asked of the server).
 */
public class FileDAO {

    /**
     * Fetched from the helper on every call rather than kept in a field.
     */
    private static Dao<FileStateInfo, String> dao() throws SQLException {
        return IMSQLiteOpenHelper.getHelper().getDao(FileStateInfo.class);
    }

    public static FileStateInfo getFileStateByTaskId(String taskId) throws SQLException {
        // A null id returns null without a query.
        return taskId == null ? null : dao().queryForId(taskId);
    }

    /**
     * The task a thumbnail belongs to, or taskId itself.
     */
    public static String getOrgTaskId(String taskId) throws SQLException {
        FileStateInfo info = getFileStateByTaskId(taskId);
        // Falls back to taskId when the row is missing or has no related id. For example, a row
        // "t2" with related id "t1" gives "t1", while an unknown "t3" gives "t3".
        return info != null && !TextUtils.isEmpty(info.getRelate_task_id()) ? info.getRelate_task_id() : taskId;
    }

    public static void update(FileStateInfo info) throws SQLException {
        dao().createOrUpdate(info);
    }

    /**
     * Stays in PREPARATION until the server answers; offset and data size keep their defaults.
     */
    public static void saveUploadFileState(int sq, String filePath, IMFile.IMSendFileReq req) throws SQLException {
        FileStateInfo info = new FileStateInfo();
        info.setTaskId("%" + sq);
        info.setFilePath(filePath);
        info.setFileSize(req.getFileSize());
        info.setFileType(req.getTransMode());
        info.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
        dao().createOrUpdate(info);
    }

    public static FileStateInfo getUploadFileStateBySq(int sq) throws SQLException {
        return getFileStateByTaskId("%" + sq);
    }

    /**
     * The server accepted the upload: the row moves from "%" + sq to its task id.
     */
    public static void updateUploadFileState(int sq, IMFile.IMSendFileRsp rsp, FileStateInfo info) throws SQLException {
        // The old row is deleted first because the primary key changes. createOrUpdate then stores
        // the row under the server's task id.
        dao().deleteById("%" + sq);
        info.setTaskId(rsp.getTaskId());
        info.setOffset(0);
        info.setDataSize(0);
        info.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
        dao().createOrUpdate(info);
    }

    /**
     * The server pulled a chunk of an upload.
     */
    public static void updateUploadFileState(IMFile.IMFilePullDataReq req) throws SQLException {
        FileStateInfo info = getFileStateByTaskId(req.getTaskId());
        if (info == null) return;
        info.setOffset(req.getOffset());
        // The data size is clipped to the bytes left in the file and never goes below zero. For a
        // 1000-byte file, a request at offset 900 for 256 bytes records 100, and an offset past
        // 1000 records 0.
        info.setDataSize((int) Math.max(0, Math.min(req.getDataSize(), info.getFileSize() - req.getOffset())));
        info.setTransState(FileStateInfo.TRANS_STATE.TRANSING);
        dao().update(info);
    }

    /**
     * The server holds the whole file.
     */
    public static void updateUploadFileState(IMFile.IMFileState state) throws SQLException {
        FileStateInfo info = getFileStateByTaskId(state.getTaskId());
        if (info == null) return;
        // An offset equal to the file size with no pending chunk marks the upload complete.
        info.setOffset(info.getFileSize());
        info.setDataSize(0);
        info.setTransState(FileStateInfo.TRANS_STATE.DONE);
        dao().update(info);
    }

    /**
     * The server described a file to download. A known task keeps what it holds (resume); a new
     * one starts empty at dir/taskId_fileName.
     */
    public static void updateRecFileState(IMFile.IMReceiveFileRsp rsp, String dir, boolean isThumbnail) throws SQLException {
        FileStateInfo info = getFileStateByTaskId(rsp.getTaskId());
        if (info == null) {
            info = new FileStateInfo();
            info.setTaskId(rsp.getTaskId());
            // Prefixing the task id keeps equal file names apart, and getName drops any folders in
            // the server's name. For example, task "t1" named "a/b.jpg" gives dir/t1_b.jpg.
            info.setFilePath(new File(dir, rsp.getTaskId() + "_" + new File(rsp.getFileName()).getName()).getAbsolutePath());
        }
        // Starts over, deleting any partial file, when nothing has arrived yet or the size
        // changed; otherwise offset and data size are kept so the download resumes. For example, a
        // stored 1000-byte task at offset 500 reported again at 1000 bytes resumes, and reported
        // at 1200 bytes starts over.
        if (info.getOffset() + info.getDataSize() == 0 || info.getFileSize() != rsp.getFileSize()) {
            info.setOffset(0);
            info.setDataSize(0);
            new File(info.getFilePath()).delete();
        }
        info.setFileSize(rsp.getFileSize());
        info.setFileType(rsp.getTransMode());
        info.setTransState(FileStateInfo.TRANS_STATE.TRANSING);
        dao().createOrUpdate(info);
        // The related task gets a PREPARATION row pointing back to this task, but only if it has
        // no row yet. getOrgTaskId on it then returns this task id.
        if (!TextUtils.isEmpty(rsp.getRelateTaskId()) && getFileStateByTaskId(rsp.getRelateTaskId()) == null) {
            FileStateInfo related = new FileStateInfo();
            related.setTaskId(rsp.getRelateTaskId());
            related.setRelate_task_id(rsp.getTaskId());
            related.setFilePath(new File(dir, rsp.getRelateTaskId() + "_" + new File(rsp.getFileName()).getName()).getAbsolutePath());
            related.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
            dao().createOrUpdate(related);
        }
    }

    /**
     * A chunk of a download was written.
     */
    public static void updateRecFileState(IMFile.IMFilePullDataRsp rsp) throws SQLException {
        FileStateInfo info = getFileStateByTaskId(rsp.getTaskId());
        if (info == null) return;
        info.setOffset(rsp.getOffset());
        // The transfer state is left as it is; the data size becomes this chunk's length.
        info.setDataSize(rsp.getFileData().size());
        dao().update(info);
    }

    public static void updateReceiveFileState(String taskId, IMFile.ClientFileState state) throws SQLException {
        FileStateInfo info = getFileStateByTaskId(taskId);
        if (info == null) return;
        if (state == IMFile.ClientFileState.CLIENT_FILE_DONE) {
            info.setTransState(FileStateInfo.TRANS_STATE.DONE);
        } else if (state == IMFile.ClientFileState.CLIENT_FILE_PAUSE) {
            info.setTransState(FileStateInfo.TRANS_STATE.PAUSE);
        } else if (state == IMFile.ClientFileState.CLIENT_FILE_ERROR) {
            info.setTransState(FileStateInfo.TRANS_STATE.ERROR);
        } else {
            // Any other client state counts as transferring.
            info.setTransState(FileStateInfo.TRANS_STATE.TRANSING);
        }
        dao().update(info);
    }

    public static void updateFileError(String taskId) throws SQLException {
        // Uses error code 0 when none is given.
        updateFileError(taskId, 0);
    }

    public static void updateFileError(String taskId, int code) throws SQLException {
        FileStateInfo info = getFileStateByTaskId(taskId);
        if (info == null) return;
        info.setTransState(FileStateInfo.TRANS_STATE.ERROR);
        info.setErrorCode(code);
        dao().update(info);
    }
}
