/*
 * Decodes incoming file-transfer frames: a 2-byte sequence number, a 1-byte command, and a
 * protobuf payload. Pull-data requests and responses are queued on one background thread; every
 * other command runs on the caller's thread. Each branch parses its payload, updates the stored
 * file state through FileDAO, and reports prepare, progress, done or error to FileManagerImpl.
 * Receive replies can trigger further receive requests through FileBean.Cmd. Download listeners
 * are notified under the id returned by FileBean.getOrgTaskId, which differs from the frame's task
 * id when the frame concerns a thumbnail.
 */
package com.branoro.im.sdk.network.file;

import android.text.TextUtils;

import com.google.protobuf.MessageLite;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.R;
import com.branoro.im.sdk.database.FileDAO;
import com.branoro.im.sdk.impl.FileManagerImpl;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.IMCallBack;
import com.branoro.im.sdk.network.IMCallBackMap;
import com.branoro.im.sdk.type.FileCmdType;
import com.branoro.im.sdk.utils.ByteUtil;
import com.branoro.im.sdk.utils.PBFormat;
import com.branoro.im.sdk.utils.ProfileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileResponseHandler {
    /**
     * A single worker, so chunk requests and responses run one at a time in arrival order.
     * Downloaded chunks are therefore appended to the file in that same order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Frame example: bytes {b0, b1, c, p...} give sq = ByteUtil.byteArrayToInt({b0, b1}), cmd =
     * FileCmdType.valueOf(c) and dataPB = {p...}. A frame shorter than 3 bytes throws at data[2],
     * and the exception is caught and logged below.
     */
    public void handlerMsg(byte[] data) {
        // Starts at -1 so the error log shows -1 when decoding fails before the sequence number is
        // read.
        int sq = -1;
        try {
            //sq
            byte[] sqBytes = Arrays.copyOfRange(data, 0, 2);
            sq = ByteUtil.byteArrayToInt(sqBytes);
            //cmd
            final FileCmdType cmd = FileCmdType.valueOf(data[2]);
            //dataPB
            final byte[] dataPB = Arrays.copyOfRange(data, 3, data.length);
            switch (cmd) {
                case IMFilePullDataReq:
                case IMFilePullDataRsp:
                    // sq is reassigned, so it is not effectively final and cannot be captured by
                    // the Runnable; this copy can.
                    final int finalSq = sq;
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            handlerMsg(finalSq, cmd, dataPB);
                        }
                    });
                    break;
                default:
                    handlerMsg(sq, cmd, dataPB);
            }
        } catch (Exception e) {
            // Decode errors are logged and swallowed, so the caller keeps delivering later frames.
            FileLog.e("handlerMsg: data : #" + data + ",sq:" + sq, e);
            e.printStackTrace();
        }
    }

    private void handlerMsg(int sq, FileCmdType cmd, byte[] dataPB) {
        // Declared before the switch so the catch-all below can report a failure under the task
        // once a branch has parsed its id.
        String taskId = null;
        if (MIMClient.isDebug()) {
            FileLog.d("handlerMsg curThread" + Thread.currentThread().getName());
        }
        try {
            switch (cmd) {
                case IMReceiveFileRsp:
                    //请求文件信息中
                    MessageLite receiveFileRsp = IMFile.IMReceiveFileRsp.parseFrom(dataPB);
                    FileLog.d("fileTran Rec Handler 3.2.4 :", PBFormat.format((IMFile.IMReceiveFileRsp)receiveFileRsp));
                    try {
                        // A callback registered for this sq takes priority: it gets true only for
                        // result code 0, and the break skips the normal download flow. Exceptions
                        // from pop or from the callback are ignored, and the normal flow then
                        // runs.
                        IMCallBack<Boolean> callBack = IMCallBackMap.pop(sq);
                        if (callBack != null){
                            callBack.callback(receiveFileRsp != null && ((IMFile.IMReceiveFileRsp) receiveFileRsp).getResultCode() == 0);
                            break;
                        }
                    } catch (Exception e) {}
                    taskId = ((IMFile.IMReceiveFileRsp) receiveFileRsp).getTaskId();
                    // When orgTaskId differs from taskId, the frame is for a thumbnail (see
                    // isThumbnail below).
                    String orgTaskId = FileBean.getOrgTaskId(taskId);
                    if (((IMFile.IMReceiveFileRsp) receiveFileRsp).getResultCode() != 0) {
                        FileLog.e("Handler 3.2.4 " + "获取文件信息--- 服务返回错误码 " + ((IMFile.IMReceiveFileRsp) receiveFileRsp).getResultCode() + "  , sq:" + sq, taskId);
                        // 若是缩略图失败了，就去下载原图
                        if (!TextUtils.equals(orgTaskId, taskId)) { //原图获取发送
                            FileLog.e("Handler 3.2.4 " + "获取文件信息--- 下载缩略图失败-- 正在下载原图");
                            int newsq = ProfileUtil.incrementAndGet7f();
                            FileBean.Cmd.receiveFileReq(newsq, orgTaskId, false);
                            break;
                        } else {
                            // The error is stored against the frame's taskId but reported to
                            // listeners under the original id.
                            FileDAO.updateFileError(taskId, ((IMFile.IMReceiveFileRsp) receiveFileRsp).getResultCode());
                            FileManagerImpl.handlerError(orgTaskId, ((IMFile.IMReceiveFileRsp) receiveFileRsp).getResultCode());
                        }
                    } else {

                        boolean isThumbnail = !orgTaskId.equals(taskId); //获取缩略图
                        FileDAO.updateRecFileState((IMFile.IMReceiveFileRsp) receiveFileRsp, MIMSdkOption.defRecFileDir, isThumbnail);
                        //获取 原图下载
                        if (!TextUtils.isEmpty(((IMFile.IMReceiveFileRsp) receiveFileRsp).getRelateTaskId())) {
                            int gsq = ProfileUtil.incrementAndGet7f();
                            FileBean.Cmd.receiveFileReq(gsq, ((IMFile.IMReceiveFileRsp) receiveFileRsp).getRelateTaskId(), false);
                        } else {
                            // Return convention of downloadFile, also used for data chunks: 1
                            // means finished (handlerDone), 0 means still in progress
                            // (handlerProcess), and any other value is a string resource id passed
                            // to getString and handlerError.
                            int resId = FileBean.downloadFile(((IMFile.IMReceiveFileRsp) receiveFileRsp).getTaskId(), ((IMFile.IMReceiveFileRsp) receiveFileRsp).getTransMode());
                            if (resId == 1) {
                                FileStateInfo state = FileDAO.getFileStateByTaskId(taskId);
                                FileLog.i("Handler 3.2.4 " + "获取文件信息:" + "download :" + state.getProcess(), taskId);
                                FileManagerImpl.handlerDone(orgTaskId, state);
                            } else if (resId != 0) {
                                FileStateInfo state = FileDAO.getFileStateByTaskId(taskId);
                                FileLog.e("Handler 3.2.4 " + "获取文件信息:" + MIMClient.getContext().getString(resId) + "download :" + state.getProcess(), taskId);
                                FileManagerImpl.handlerError(orgTaskId, resId);
                            } else {
                                FileStateInfo state = FileDAO.getFileStateByTaskId(((IMFile.IMReceiveFileRsp) receiveFileRsp).getTaskId());
                                FileLog.i("Handler 3.2.4 " + "获取文件信息:" + "download :" + state.getProcess(), taskId);
                                FileManagerImpl.handlerProcess(orgTaskId, state);
                            }
                        }
                    }
                    break;
                case IMFilePullDataReq:
                    //上传文件请求
                    MessageLite filePullDataReq = IMFile.IMFilePullDataReq.parseFrom(dataPB);
                    taskId = ((IMFile.IMFilePullDataReq) filePullDataReq).getTaskId();
                    FileLog.d("fileTran Rec Handler 3.2.5 :", PBFormat.format((IMFile.IMFilePullDataReq)filePullDataReq));
                    FileStateInfo uploadFileInfo = FileDAO.getFileStateByTaskId(taskId);
                    // The server is pulling a chunk of a local upload. Without a stored record
                    // there is no file to read, so the upload is failed with file_err_not_in_db.
                    if (uploadFileInfo == null) {
                        FileLog.e("Handler 3.2.5 " + "上传请求:本地找不到该 taskId 记录", taskId);
                        FileManagerImpl.handlerError(taskId, R.string.file_err_not_in_db);
                        break;
                    }
                    // A paused upload ignores the request and sends no reply.
                    if (uploadFileInfo.getTransState() == FileStateInfo.TRANS_STATE.PAUSE) {
                        break;
                    }
                    String filePath = uploadFileInfo.getFilePath();
                    if (MIMClient.isDebug()) {
                        FileLog.d("Handler 3.2.5 " + "上传请求:offset:" + ((IMFile.IMFilePullDataReq) filePullDataReq).getOffset() + ",dataSize:" + ((IMFile.IMFilePullDataReq) filePullDataReq).getDataSize() + ",uploaded :" + uploadFileInfo.getProcess(), taskId);
                    }
                    // Order matters: the chunk is sent, then progress is stored, then listeners
                    // get a fresh read of the state so it includes this chunk.
                    FileBean.Cmd.filePullDataRsp((IMFile.IMFilePullDataReq) filePullDataReq, filePath);
                    FileDAO.updateUploadFileState((IMFile.IMFilePullDataReq) filePullDataReq);
                    FileManagerImpl.handlerProcess(taskId, FileDAO.getFileStateByTaskId(uploadFileInfo.getTaskId()));
                    break;
                case IMSendFileRsp:
                    //获取服务器文件信息
                    MessageLite sendFileRsp = IMFile.IMSendFileRsp.parseFrom(dataPB);
                    FileLog.d("fileTran Rec Handler 3.2.2 :", PBFormat.format((IMFile.IMSendFileRsp) sendFileRsp));
                    taskId = ((IMFile.IMSendFileRsp) sendFileRsp).getTaskId();
                    // The local upload record is found by sq because the task id comes from this
                    // reply. For that reason, errors in this branch are reported by file path.
                    FileStateInfo fileInfo = FileDAO.getUploadFileStateBySq(sq);
                    if (fileInfo == null) {
                        FileLog.e("FileBean uploadFileInfo 为空!");
                        break;
                    }
                    if (((IMFile.IMSendFileRsp) sendFileRsp).getResultCode() != 0) {
                        FileLog.e("Handler 3.2.2 " + "上传请求响应--- 后台错误码 " + ((IMFile.IMSendFileRsp) sendFileRsp).getResultCode() + "  , sq:" + sq, taskId);
                        FileManagerImpl.handlerUploadError(fileInfo.getFilePath(), ((IMFile.IMSendFileRsp) sendFileRsp).getResultCode());
                        break;
                    }
                    if (TextUtils.isEmpty(taskId)) {
                        FileManagerImpl.handlerUploadError(fileInfo.getFilePath(), new RuntimeException("上传文件信息获取 TaskId 失败 唉"));
                        break;
                    }

                    // Messages waiting on this file path are moved to the queue for the new task
                    // id.
                    Set<IMMessage> messages = FileTaskHelper.popUploadMessagesByFilepath(fileInfo.getFilePath());
                    FileTaskHelper.addUploadFileQueue(taskId, messages);

                    FileDAO.updateUploadFileState(sq, (IMFile.IMSendFileRsp) sendFileRsp, fileInfo);
                    // The state is re-read after the update so handlerPrepare receives the stored
                    // record under the new id.
                    FileStateInfo newFileInfo = FileDAO.getFileStateByTaskId(taskId);
                    FileManagerImpl.handlerPrepare(taskId, newFileInfo);
                    if (MIMClient.isDebug()) {
                        FileLog.d("Handler 3.2.2 " + "上传请求响应" + " filePath:" + newFileInfo.getFilePath(), taskId);
                    }
                    break;
                case IMFileState:
                    //文件状态信息-----
                    MessageLite request = IMFile.IMFileState.parseFrom(dataPB);
                    FileLog.d("fileTran Rec Handler 3.2.7 :", PBFormat.format((IMFile.IMFileState) request));
                    // The state is stored first, so the record read back and passed to handlerDone
                    // already reflects this status.
                    FileDAO.updateUploadFileState((IMFile.IMFileState) request);
                    taskId = ((IMFile.IMFileState) request).getTaskId();
                    orgTaskId = FileBean.getOrgTaskId(taskId);
                    FileStateInfo fileState = FileDAO.getFileStateByTaskId(((IMFile.IMFileState) request).getTaskId());
                    FileManagerImpl.handlerDone(orgTaskId, fileState, (IMFile.IMFileState) request);

                    break;
                case IMFilePullDataRsp:
                    //下载文件
                    FileOutputStream recFileOutputStream = null;
                    try {
                        MessageLite filePullDataRsp = IMFile.IMFilePullDataRsp.parseFrom(dataPB);
                        FileLog.d("fileTran Rec Handler 3.2.6 :", PBFormat.format((IMFile.IMFilePullDataRsp) filePullDataRsp));
                        taskId = ((IMFile.IMFilePullDataRsp) filePullDataRsp).getTaskId();
                        orgTaskId = FileBean.getOrgTaskId(taskId);
                        // A non-zero result code stops the download: the error is stored and
                        // reported, and nothing is written.
                        if (((IMFile.IMFilePullDataRsp) filePullDataRsp).getResultCode() != 0) {
                            FileLog.e("Handler 3.2.6 " + "下载文件数据: 服务返回错误码 " + ((IMFile.IMFilePullDataRsp) filePullDataRsp).getResultCode() + "  , sq:" + sq, orgTaskId);
                            FileDAO.updateFileError(taskId, ((IMFile.IMFilePullDataRsp) filePullDataRsp).getResultCode());
                            FileManagerImpl.handlerError(orgTaskId, ((IMFile.IMFilePullDataRsp) filePullDataRsp).getResultCode());
                            break;
                        }
                        FileStateInfo recFileInfo = FileDAO.getFileStateByTaskId(((IMFile.IMFilePullDataRsp) filePullDataRsp).getTaskId());
                        // Chunks that arrive while the task is paused are dropped without being
                        // written or recorded.
                        if (recFileInfo.getTransState() == FileStateInfo.TRANS_STATE.PAUSE) {
                            break;
                        }
                        // Append mode: each chunk extends the file, so chunks must be written in
                        // order, which the single-thread executor provides for this command.
                        recFileOutputStream = new FileOutputStream(recFileInfo.getFilePath(), true);
                        ((IMFile.IMFilePullDataRsp) filePullDataRsp).getFileData().writeTo(recFileOutputStream);
                        recFileOutputStream.flush();
                        // Progress is stored after the bytes are flushed, so downloadFile and the
                        // state read below see this chunk.
                        FileDAO.updateRecFileState((IMFile.IMFilePullDataRsp) filePullDataRsp);
                        int resId = FileBean.downloadFile(taskId, recFileInfo.getFileType());
                        FileStateInfo state = FileDAO.getFileStateByTaskId(taskId);
                        if (resId == 1) {
                            FileManagerImpl.handlerDone(orgTaskId, state);
                        } else if (resId != 0) {
                            FileLog.e("Handler 3.2.6 " + "下载文件数据:" + MIMClient.getContext().getString(resId)
                                    + " :download :" + state.getProcess(), taskId);
                            FileManagerImpl.handlerError(orgTaskId, resId);
                        } else {
                            if (MIMClient.isDebug()) {
                                FileLog.d("Handler 3.2.6 " + "下载文件数据 ,download : " + state.getProcess(), orgTaskId);
                            }
                            FileManagerImpl.handlerProcess(orgTaskId, state);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        FileLog.e("Handler 3.2.6 " + "下载文件数据:写入数据出错", taskId);
                        orgTaskId = FileBean.getOrgTaskId(taskId);
                        FileManagerImpl.handlerError(orgTaskId, R.string.file_err_io_exception);
                        FileDAO.updateFileError(taskId);
                    } finally {
                        try {
                            recFileOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // If a task id was parsed before the failure, listeners get the exception under the
            // original id; otherwise the failure is only logged.
            if (!TextUtils.isEmpty(taskId)) {
                String orgTaskId = FileBean.getOrgTaskId(taskId);
                FileManagerImpl.handlerError(orgTaskId, e);
            }
            FileLog.e("rec catch a exception! ", e);
        }

    }
}
