/*
 * Represents a failed file transfer whose error code is either a server code or a local Android
 * string resource ID, with isRemote telling which. getDes turns the code into readable text by
 * looking it up in the static REMOTE_ERROR_DES table or in app resources. Events are made through
 * the nested Builder, whose build methods fill and return one shared event instance.
 */
package com.branoro.im.sdk.events;

import android.util.SparseArray;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;

/**
 * 文件传输错误事件
 */
public class FileErrorEvent extends FileEvent {

    /**
     * 任务不在任务列表中
     */
    public static final int ERROR_TASK_NOT_IN_DB = 8;

    public static final int ERROR_TASK_NOT_IN_DB1 = 18008;
    /**
     * 服务器返回错误码描述
     */
    private final static SparseArray<String> REMOTE_ERROR_DES = new SparseArray<>();

    static {
        REMOTE_ERROR_DES.put(0, "成功");
        REMOTE_ERROR_DES.put(1, "未知错误");
        REMOTE_ERROR_DES.put(2, "任务不在任务列表中");
        REMOTE_ERROR_DES.put(3, "用户非法");
        REMOTE_ERROR_DES.put(4, "创建任务失败");
        REMOTE_ERROR_DES.put(5, "打开文件失败");
        REMOTE_ERROR_DES.put(6, "内存分配失败");
        REMOTE_ERROR_DES.put(7, "任务正在运行");
        REMOTE_ERROR_DES.put(8, "文件/图片已过期");
        REMOTE_ERROR_DES.put(9, "上传分包失败");
        REMOTE_ERROR_DES.put(10, "文件查找失败");
        REMOTE_ERROR_DES.put(12, "任务正在上传，不能下载");
    }

    public FileErrorEvent() {

    }

    /**
     * Meaning depends on isRemote: a server code when true, a string resource ID when false.
     */
    private int code; // 错误码（可能是本地的，也可能是服务器返回的）
    private boolean isRemote;

    /**
     * 返回错误原因
     */
    public String getDes() {
        String reason = "未知错误";
        try {
            if (isRemote) {
                // SparseArray.get returns null for a code not in the table, so the reason becomes
                // the text null rather than the default.
                reason = REMOTE_ERROR_DES.get(code);
            } else {
                // If getString throws, for example on an ID that is not a resource, the catch
                // below keeps the default reason.
                reason = MIMClient.getContext().getResources().getString(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, a remote code 5 gives "服务器错误:打开文件失败:==5==".
        return (isRemote ? "服务器错误" : "本地错误") + ":" + reason + ":==" + code + "==";
    }

    public static class Builder {

        /**
         * Created once per Builder, and every build method mutates and returns this same object.
         * Building twice from one builder changes the event already handed out.
         */
        private FileErrorEvent fileErrorEvent;

        public Builder() {
            fileErrorEvent = new FileErrorEvent();
        }

        public Builder taskId(String taskId) {
            fileErrorEvent.setTaskId(taskId);
            return this;
        }

        public Builder fileInfo(FileStateInfo fileStateInfo) {
            fileErrorEvent.setFileStateInfo(fileStateInfo);
            return this;
        }

        /**
         * 构建远程错误
         * 
         * @param code 远程返回的错误码
         * @param fileMessage
         * @return
         */
        public FileErrorEvent buildRemoteError(int code, IMMessage fileMessage, String taskId) {
            fileErrorEvent.setRemote(true);
            fileErrorEvent.setCode(code);
            fileErrorEvent.setMessage(fileMessage);
            fileErrorEvent.setTaskId(taskId);
            return fileErrorEvent;
        }

        /**
         * 构建远程错误
         * 
         * @param code 远程返回的错误码
         * @param fileMessage
         * @return
         */
        public FileErrorEvent buildRemoteError(int code, IMMessage fileMessage) {
            fileErrorEvent.setRemote(true);
            fileErrorEvent.setCode(code);
            fileErrorEvent.setMessage(fileMessage);
            return fileErrorEvent;
        }

        /**
         * 构建本地错误
         * 
         * @param errResId 错误的资源ID
         * @param fileMessage 错误的文件消息
         * @return fileTrasEvent
         */
        public FileErrorEvent buildLocalError(int errResId, IMMessage fileMessage, String taskId) {
            fileErrorEvent.setRemote(false);
            fileErrorEvent.setCode(errResId);
            fileErrorEvent.setMessage(fileMessage);
            fileErrorEvent.setTaskId(taskId);
            return fileErrorEvent;
        }

        /**
         * 构建本地错误
         * 
         * @param errResId 错误的资源ID
         * @param fileMessage 消息
         * @return
         */
        public FileErrorEvent buildLocalError(int errResId, IMMessage fileMessage) {
            fileErrorEvent.setRemote(false);
            fileErrorEvent.setCode(errResId);
            fileErrorEvent.setMessage(fileMessage);
            // serial() is called on the message before its task ID is read into the event.
            fileMessage.serial();
            fileErrorEvent.setTaskId(fileMessage.getTaskId());
            return fileErrorEvent;
        }

        /**
         * 根据errCode,自动构建远程或者本地错误
         * 
         * @param errCode
         * @param fileTransMsg
         * @return fileErrorEvent
         */
        public FileEvent buildAutoError(int errCode, IMMessage fileTransMsg) {
            fileErrorEvent.setCode(errCode);
            fileErrorEvent.setMessage(fileTransMsg);
            // Remote only when errCode is a table key, so 7 counts as remote while 11 is treated
            // as a resource ID. Task ID is not set here, so only an earlier taskId() call supplies
            // it.
            fileErrorEvent.setRemote(REMOTE_ERROR_DES.indexOfKey(errCode) >= 0);
            return fileErrorEvent;
        }
    }

    /**
     * 错误码
     * 
     * @return
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 是否是远程错误
     * 
     * @return
     */
    public boolean isRemote() {
        return isRemote;
    }

    public void setRemote(boolean isRemote) {
        this.isRemote = isRemote;
    }

}
