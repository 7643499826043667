/*
 * Drives the client side of chunked file transfer. downloadFile reads a task's saved progress from
 * FileDAO and then either marks the task done or asks for the next block of at most 50000 bytes.
 * downloadCheck uses the stored transfer state to decide whether a download is already complete or
 * must resume or restart. checkFileCanDown asks the server whether a file can still be fetched,
 * directly or through GroupChatManager for shared group files, and records negative answers in a
 * SharedPreferences string so later checks answer from that cache. The nested Cmd class builds
 * protobuf requests and responses, frames them with MsgUtil and sends them through the upload or
 * receive socket client.
 */
package com.branoro.im.sdk.network.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.R;
import com.branoro.im.sdk.database.FileDAO;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.impl.FileManagerImpl;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.IMCallBack;
import com.branoro.im.sdk.network.IMCallBackMap;
import com.branoro.im.sdk.type.FileCmdType;
import com.branoro.im.sdk.type.PullFileDataResultCode;
import com.branoro.im.sdk.utils.McFileMD5;
import com.branoro.im.sdk.utils.MsgUtil;
import com.branoro.im.sdk.utils.PBFormat;
import com.branoro.im.sdk.utils.ProfileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FileBean {

    /**
     * 下载文件 请求下一个分块data
     *
     * @return 0 已发起请求，1 下载完成，其他为错误信息的字符串资源 id
     */
    public static int downloadFile(String taskId, IMFile.FileType transMode)  {
        // Largest chunk asked for in one pull request; the last chunk of a file is whatever
        // remains below this.
        int blockSize = 50000;
        int returnCode = 0;
        // The receive directory is created up front because it is also the directory whose free
        // space is measured below.
        String dir = MIMSdkOption.defRecFileDir;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            FileStateInfo info = FileDAO.getFileStateByTaskId(taskId);
            String path = info.getFilePath();
            File targetFile = new File(path);
            // A missing target file is created empty, with its parent folders, before any data
            // arrives; failure to create it ends the call with the IO error string id.
            if (!targetFile.exists()) {
                try {
                    targetFile.getParentFile().mkdirs();
                    targetFile.createNewFile();
                } catch (IOException e) {
                    FileLog.e("下载文件 创建文件失败", taskId, e);
                    return R.string.file_err_io_exception;
                }
            }
            long fileSize = info.getFileSize();
            long available = FileUtil.getAvailableSize(dir);
            // Free space is compared with the whole file size, not the bytes still to come. A
            // shortfall only sets the returned code; the progress checks below still run and the
            // block request is still sent.
            if (available < fileSize) {
                returnCode = R.string.file_err_not_enough_space;
            }

            // The next offset is the previous chunk's offset plus its size. Example: fileSize
            // 120000 with stored offset 50000 and dataSize 50000 gives offset 100000, lastLength
            // 20000 and a 20000-byte request. After that chunk is stored, 100000 + 20000 leaves
            // lastLength 0, so the task is marked done and 1 is returned.
            long offset = info.getOffset() + info.getDataSize();
            long lastLength = info.getFileSize() - offset;
            // The int cast is taken only when lastLength is at most blockSize. A zero or negative
            // value is never sent, because the branch below handles it first.
            int dataSize = lastLength > blockSize ? blockSize : (int) (lastLength);
            if (lastLength <= 0) {
                FileDAO.updateReceiveFileState(taskId, IMFile.ClientFileState.CLIENT_FILE_DONE);
                returnCode = 1;
            } else
                Cmd.filePullDataReq(taskId, MIMClient.getUsername(), transMode, offset, dataSize);
        } catch (SQLException e) {
            returnCode = R.string.file_err_sql_exception;
            FileLog.e("下载文件 数据库操作失败", taskId, e);
        }
        return returnCode;
    }

    /**
     * Maps a task id to its original task id. If the lookup throws, the given id is returned
     * unchanged.
     */
    public static String getOrgTaskId(String taskId) {
        try {
            return FileDAO.getOrgTaskId(taskId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return taskId;
    }

    /**
     * Returns true only when the task is DONE and the file on disk has exactly the recorded size;
     * in that case a FileTransDoneEvent is posted under the original task id. Every other case
     * returns false: no record, a task already transferring, a paused task (which is switched to
     * TRANSING), or a task whose state is reset so that the download starts again.
     */
    public static boolean downloadCheck(String taskId) {
        EventManager eventManager = MIMClient.getManager(EventManager.class);
        String orgTaskid = FileBean.getOrgTaskId(taskId);
        try {
            FileStateInfo info = FileDAO.getFileStateByTaskId(taskId);
            if (info != null) {
                if (info.getTransState() == FileStateInfo.TRANS_STATE.DONE) {

                    // Both existence and exact size must match. A truncated or replaced file
                    // counts as deleted and is downloaded again.
                    boolean fileExist = new File(info.getFilePath()).exists();
                    long filesize = FileUtil.getFileSize(info.getFilePath());
                    if (fileExist && filesize == info.getFileSize()) {
                        FileLog.i("#文件检查 本地已存在对应文件", taskId);
                        eventManager.postFileEvent(new FileTransDoneEvent(orgTaskid, info, null));
                        return true;
                    } else {
                        FileLog.e("#文件检查 文件已被删除 正在重新下载", taskId);
                        // Zeroing offset and dataSize makes downloadFile start again at byte 0.
                        // After this reset the state is PREPARATION, so none of the later state
                        // checks match and the method returns false.
                        info.setDataSize(0);
                        info.setOffset(0);
                        info.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
                        FileDAO.update(info);
                    }
                }
                if (info.getTransState() == FileStateInfo.TRANS_STATE.TRANSING) {
                    FileLog.e("#文件检查 文件正在下载中", taskId);
                    return false;
                }
                if (info.getTransState() == FileStateInfo.TRANS_STATE.PAUSE) {
                    FileLog.e("#文件检查 文件暂停下载", taskId);
                    info.setTransState(FileStateInfo.TRANS_STATE.TRANSING);
                    FileDAO.update(info);
                    return false;
                }
                if (info.getTransState() == FileStateInfo.TRANS_STATE.ERROR) {
                    FileLog.e("#文件检查 文件出错,正在重新下载", taskId);
                    info.setOffset(0);
                    info.setDataSize(0);
                    info.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
                    FileDAO.update(info);
                    // The partial file is deleted after the reset. downloadFile creates it again
                    // empty on its next call.
                    FileUtil.deleteFile(info.getFilePath());
                    return false;
                }
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 判断文件取回状态 只从缓存中获取
     */
    private static boolean isFileNotExistCacheP(IMMessage message) {
        // The cache is one string under key "list" that concatenates "mid-taskId" entries without
        // a separator. The check is a substring search over that whole string.
        SharedPreferences cache = MIMClient.getContext().getSharedPreferences("fileNotExistCache", Context.MODE_PRIVATE);
        String list = cache.getString("list", "");
        return list.contains(message.getMid() + "-" + message.serialTaskId());
    }

    private static void checkGroupFileCanDownP(final IMMessage message, final IMCallBack callBack) throws Exception {
        String task = message.serialTaskId();
        // Task ids that are null or start with "%" are refused. Because this runs inside
        // Observable.create, the exception reaches subscribers as onError.
        if (task == null || task.startsWith("%")) {
            throw new RuntimeException("task is null!");
        }
        String teamId = message.getSId();
        if (isFileNotExistCacheP(message)) {
            callBack.callback(false);
        } else {
            // Group files are checked by team id, taken from the message's session id, through
            // GroupChatManager.
            MIMClient.getManager(GroupChatManager.class).checkFileExist(teamId, task, callBack);
        }
    }

    private static void checkFileCanDownP(final IMMessage message, final IMCallBack<Boolean> callBack) throws Exception {
        String task = message.serialTaskId();
        if (task == null || task.startsWith("%")) {
            throw new RuntimeException("task is null!");
        }
        if (isFileNotExistCacheP(message)) {
            callBack.callback(false);
        } else {
            // A fresh sequence number identifies the request. receiveFileReq stores the callback
            // in IMCallBackMap under that number, and the answer is requested as an offline
            // transfer with fileAction 0.
            int sq = ProfileUtil.incrementAndGet7f();
            FileBean.Cmd.receiveFileReq(sq, MIMClient.getUsername(), task, IMFile.FileType.FILE_TYPE_OFFLINE, 0, callBack);
        }
    }

    /**
     * 检查文件是否能够被下载
     *
     * @param message 消息
     * @return 是否能被下载
     */
    public static Observable<Boolean> checkFileCanDown(final IMMessage message) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                // A message with no file element, or with a sharefileId of zero or below, is
                // treated as a personal offline file. Otherwise it goes through the group
                // shared-file check.
                if (message.getElementFile() == null || message.getElementFile().sharefileId <= 0) {
                    checkFileCanDownP(message, new IMCallBack<Boolean>() {
                        @Override
                        public void callback(Boolean canDown) {
                            // Both callbacks emit one value and complete, and only while the
                            // subscriber is still attached.
                            if (!emitter.isDisposed()) {
                                emitter.onNext(canDown);
                                emitter.onComplete();
                            }
                        }
                    });
                } else {
                    checkGroupFileCanDownP(message, new IMCallBack<Boolean>() {
                        @Override
                        public void callback(Boolean canDown) {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(canDown);
                                emitter.onComplete();
                            }
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                // Only false answers are persisted, so later calls for this message short-circuit
                // in isFileNotExistCacheP. A true answer is never cached and is checked again each
                // time.
                if (!aBoolean) {
                    updateFileNotExistP(message);
                }
                return aBoolean;
            }
        });
    }

    /**
     * update文件取回状态
     */
    private static void updateFileNotExistP(IMMessage message) {
        SharedPreferences cache = MIMClient.getContext().getSharedPreferences("fileNotExistCache", Context.MODE_PRIVATE);
        String list = cache.getString("list", "");
        // The entry is appended only when it is absent, so repeated failures do not grow the
        // string. apply() writes asynchronously.
        if (!list.contains(message.getMid() + "-" + message.serialTaskId())) {
            cache.edit().putString("list", list + message.getMid() + "-" + message.serialTaskId()).apply();
        }
    }

    /**
     * Shared unbounded pool that runs the send work of sendFileReq, receiveFileReq and
     * filePullDataReq. filePullDataRsp instead runs on its caller's thread.
     */
    private static final Executor threads = Executors.newCachedThreadPool();

    /**
     * Reads the not-exist cache only, with no network call. It emits true only for messages that
     * an earlier checkFileCanDown recorded as not retrievable.
     */
    public static Observable<Boolean> checkFileRemoteDelByCache(final IMMessage message) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) throws Exception {
                observableEmitter.onNext(isFileNotExistCacheP(message));
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 二进制请求获取文件
     */
    public static class Cmd {

        /**
         * 上传文件请求,文件md5未生成
         */
        public static void sendFileReq(final String toID, final String filePath, final IMFile.FileType transMode, final int needThum) {
            // Hashing the whole file for its MD5 happens on the pool, and its time cost is logged.
            threads.execute(new Runnable() {
                @Override
                public void run() {
                    int sq = ProfileUtil.incrementAndGet7f();
                    long start = System.currentTimeMillis();
                    String md5 = McFileMD5.md5(new File(filePath));
                    MLog.i("md5 cost : " + (System.currentTimeMillis() - start) + "ms");
                    String uid = MIMClient.getUsername();
                    String filename = FileUtil.getFileNameWithExt(filePath);
                    long filesize = FileUtil.getFileSize(filePath);
                    if (MIMClient.isDebug())
                        FileLog.d("sendFileReq sq:" + sq + "," + filePath);
                    try {
                        IMFile.IMSendFileReq.Builder builder = IMFile.IMSendFileReq.newBuilder();
                        builder.setAppKey(MIMClient.getAppKey());
                        builder.setFileMd5(md5);
                        builder.setToUserId(toID);
                        builder.setFileName(filename);
                        builder.setFileSize(filesize);
                        builder.setTransMode(transMode);
                        builder.setFromUserId(uid);
                        builder.setFromUserToken("");
                        // The needThum argument is sent as the request's fileAction.
                        builder.setFileAction(needThum);
                        IMFile.IMSendFileReq build = builder.build();
                        // The upload state is saved under the same sq that frames the request,
                        // before the request is sent.
                        FileDAO.saveUploadFileState(sq, filePath, build);
                        if (MIMClient.isDebug())
                            FileLog.i("fileTran send 3.2.1 上传文件信息 :" + new Gson().toJson(build));
                        byte[] data = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMSendFileReq, build);
                        MIMClient.getInstance().getFileClient().sendRequest(data);
                    } catch (Exception e) {
                        FileLog.e("3.2.1 上传文件信息", e);
                        // Any failure while building, saving or sending is passed with the file
                        // path to FileManagerImpl.handlerUploadError.
                        FileManagerImpl.handlerUploadError(filePath, e);
                    }
                }
            });
        }

        /**
         * Public entry with no callback. An empty username is sent as the literal text "null", and
         * action true maps to fileAction 1.
         */
        public static void receiveFileReq(int sq, String taskId, boolean action) {
            String username = MIMClient.getUsername();
            if (TextUtils.isEmpty(username)) username = "null";
            receiveFileReq(sq, username, taskId, IMFile.FileType.FILE_TYPE_OFFLINE, action ? 1 : 0, null);
        }

        private static void receiveFileReq(final int sq, final String recUid, final String taskId, final IMFile.FileType transMode, final int needThum, final IMCallBack iCb) {
            threads.execute(new Runnable() {
                @Override
                public void run() {
                    // Invalid task ids are dropped silently, so no callback is registered and
                    // nothing is sent.
                    if (taskId != null && !taskId.startsWith("%")) {
                        if (iCb != null) {
                            // The callback is registered before sending, so it is already mapped
                            // when a response for this sq arrives.
                            IMCallBackMap.put(sq, iCb);
                        }
                        IMFile.IMReceiveFileReq.Builder builder = IMFile.IMReceiveFileReq.newBuilder();
                        builder.setTaskId(taskId);
                        builder.setRecUserId(recUid);
                        builder.setTransMode(transMode);
                        builder.setFileAction(needThum);
                        IMFile.IMReceiveFileReq build = builder.build();
                        if (MIMClient.isDebug())
                            FileLog.i("fileTran send 3.2.3 获取文件信息(下载) :" + PBFormat.format(build));
                        byte[] data = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMReceiveFileReq, build);
                        FileSocketClientRec client = MIMClient.getInstance().getFileClientRec();
                        // With no receive client the framed request is discarded, but a callback
                        // already registered stays in the map.
                        if (client != null) client.sendRequest(data);
                    }
                }
            });
        }

        /**
         * 文件块取回请求
         */
        private static void filePullDataReq(final String taskId, final String uid, final IMFile.FileType transMode, final long offset, final int dataSize) {
            threads.execute(new Runnable() {
                @Override
                public void run() {
                    // Each chunk request gets its own sequence number.
                    int sq = ProfileUtil.incrementAndGet7f();
                    IMFile.IMFilePullDataReq.Builder builder = IMFile.IMFilePullDataReq.newBuilder();
                    builder.setTaskId(taskId);
                    builder.setUserId(uid);
                    builder.setTransMode(transMode);
                    builder.setOffset(offset);
                    builder.setDataSize(dataSize);
                    IMFile.IMFilePullDataReq build = builder.build();
                    if (MIMClient.isDebug()) {
                        FileLog.i("fileTran send 3.2.5 下载请求 :,offset:" + offset + ",dataSize:" + dataSize, taskId);
                    }
                    byte[] data = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMFilePullDataReq, build);
                    FileSocketClientRec client = MIMClient.getInstance().getFileClientRec();
                    if (client != null) client.sendRequest(data);
                }
            });
        }

        /**
         * 分块数据请求响应：直接从文件读数据穿透
         */
        public static void filePullDataRsp(IMFile.IMFilePullDataReq req, String filePath) {
            // Answers a peer's pull request from the local file, on the calling thread, through
            // the upload socket client.
            int resultCode = PullFileDataResultCode.SUCCESS;
            int sq = ProfileUtil.incrementAndGet7f();

            FileInputStream fis = null;
            try {
                File file = new File(filePath);
                fis = new FileInputStream(file);
                long fileLength = file.length();
                long offset = req.getOffset();
                // An offset equal to the file length is allowed and yields an empty chunk. Offsets
                // below 0 or past the end go to the IOException branch.
                if (offset < 0 || offset > fileLength) {
                    throw new IOException("offset out of range: " + offset + ", file length: " + fileLength);
                }
                // Clamps the request to the bytes that remain. Example: a 120000-byte file, offset
                // 100000 and requested size 50000 give 20000 bytes.
                int dataSize = (int) Math.max(0, Math.min((long) req.getDataSize(), fileLength - offset));
                fis.skip(offset);
                byte[] temp = new byte[dataSize];
                fis.read(temp);
                ByteString fileData = ByteString.copyFrom(temp);
                IMFile.IMFilePullDataRsp.Builder builder = IMFile.IMFilePullDataRsp.newBuilder();
                builder.setFileData(fileData);
                // Offset, user id and task id are copied from the request so the receiver can
                // place the chunk.
                builder.setOffset(req.getOffset());
                builder.setUserId(req.getUserId());
                builder.setTaskId(req.getTaskId());
                builder.setResultCode(resultCode);
                IMFile.IMFilePullDataRsp build = builder.build();
                byte[] data = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMFilePullDataRsp, build);
                MIMClient.getInstance().getFileClient().sendRequest(data);
                if (MIMClient.isDebug())
                    FileLog.i("3.2.6.文件数据请求的响应 offset:" + build.getOffset(), build.getTaskId());
            } catch (FileNotFoundException e) {
                resultCode = PullFileDataResultCode.ERR_FILE_NOT_FOUND;
                FileLog.e("3.2.6.文件数据请求的响应 FileNotFoundException offset:" + req.getOffset(), req.getTaskId(), e);
                sendPullDataErrRsp(req, sq, resultCode);
            } catch (IOException e) {
                resultCode = PullFileDataResultCode.ERR_FILE_IO;
                FileLog.e("3.2.6.文件数据请求的响应 IOException offset:" + req.getOffset(), req.getTaskId(), e);
                sendPullDataErrRsp(req, sq, resultCode);
            } finally {
                try {
                    // If opening the stream failed, fis is still null, and the resulting
                    // NullPointerException is caught here.
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sends an empty chunk that carries the failure code and reuses the sq of the failed
         * response. A send failure here is only logged.
         */
        private static void sendPullDataErrRsp(IMFile.IMFilePullDataReq req, int sq, int resultCode) {
            try {
                IMFile.IMFilePullDataRsp build = IMFile.IMFilePullDataRsp.newBuilder()
                        .setFileData(ByteString.EMPTY)
                        .setOffset(req.getOffset())
                        .setUserId(req.getUserId())
                        .setTaskId(req.getTaskId())
                        .setResultCode(resultCode)
                        .build();
                byte[] data = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMFilePullDataRsp, build);
                MIMClient.getInstance().getFileClient().sendRequest(data);
            } catch (Exception e) {
                FileLog.e("3.2.6.文件数据请求的响应 发送失败 offset:" + req.getOffset(), req.getTaskId(), e);
            }
        }
    }
}
