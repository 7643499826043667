/*
 * Describes a shared file record whose fields map to snake_case JSON keys through Gson
 * annotations, and turns that record into a chat file IMMessage. Code creates instances through
 * Builder, which sets eight fields: account, accountApp, file name and size, task id, team id,
 * expiry and mid. The remaining fields keep Java defaults unless setters fill them. toIMMessage
 * copies a subset of the fields into a new message and its file element, and toString renders the
 * object as JSON using the same key mapping.
 */
package com.branoro.im.sdk.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branoro.im.sdk.type.MessageType;

public class ShareFileInfo {

    private String account;
    /**
     * Written to JSON as "fApp". When reading, Gson accepts either "fApp" or "accountApp" for this
     * field.
     */
    @SerializedName(alternate = {"accountApp"}, value = "fApp")
    private String accountApp;
    /**
     * Read and written under "created_at". toIMMessage passes this value to setTimestamp
     * unchanged.
     */
    @SerializedName("created_at")
    private int createdAt;
    @SerializedName("expire_time")
    private int expireTime;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("file_size")
    private long fileSize;
    private String server;
    /**
     * Builder never sets this, so a Builder-made instance carries sharefileId 0 into toIMMessage
     * unless setShareFileId is called first.
     */
    @SerializedName("sharefile_id")
    private int shareFileId;
    private int status;
    @SerializedName("task_id")
    private String taskId;
    @SerializedName("team_id")
    private String teamId;
    @SerializedName("updated_at")
    private int updatedAt;
    @SerializedName("mid")
    private String mid;

    /**
     * Reached only from Builder.build. It copies the eight builder values through the setters, so
     * createdAt, server, shareFileId, status and updatedAt start at 0 or null.
     */
    private ShareFileInfo(Builder builder) {
        setAccount(builder.account);
        setAccountApp(builder.accountApp);
        setFileName(builder.fileName);
        setFileSize(builder.fileSize);
        setTaskId(builder.taskId);
        setTeamId(builder.teamId);
        setExpireTime(builder.expireTime);
        setMid(builder.mid);

    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountApp() {
        return accountApp;
    }

    public void setAccountApp(String accountApp) {
        this.accountApp = accountApp;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getShareFileId() {
        return shareFileId;
    }

    public void setShareFileId(int shareFileId) {
        this.shareFileId = shareFileId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * Builds a new message on each call. account and accountApp become the message's FId and fApp,
     * createdAt becomes its timestamp, and a new ElementFile receives the name, size, task id and
     * share-file id. teamId, expireTime, server, status and updatedAt are not carried over.
     */
    public IMMessage toIMMessage() {
        IMMessage fileMessage = new IMMessage();
        fileMessage.setFId(this.account);
        fileMessage.setfApp(this.accountApp);
        fileMessage.setTimestamp(this.createdAt);
        IMMessage.ElementFile fileElement = new IMMessage.ElementFile();
        fileElement.fName = this.fileName;
        fileElement.fSize = this.fileSize;
        fileElement.taskId = this.taskId;
        fileElement.sharefileId = shareFileId;

        // The body is set from the element's JSON form only after all four element fields are
        // assigned, so it includes them. The element object is also attached, and taskId is set on
        // the message as well as inside the element.
        fileMessage.setBody(fileElement.toJson());
        fileMessage.setElementFile(fileElement);
        fileMessage.setTaskId(taskId);


        // Type and subtype together mark the message as a chat message of file kind. Both values
        // come from MessageType.
        fileMessage.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        fileMessage.setSubType(MessageType.SubType.MESSAGE_CHAT_FILE.getValue());
        fileMessage.setMid(this.mid);
        return fileMessage;
    }

    @Override
    public String toString() {
        // A new Gson instance is created on every call. The output uses the annotated names; for
        // example, fileName appears under "file_name" and accountApp under "fApp".
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Each setter returns this for chaining, and fields left unset stay null or 0 in the built
     * object. build can be called more than once, and each call makes a separate ShareFileInfo
     * from the current values.
     */
    public static final class Builder {
        private String account;
        private String accountApp;
        private String fileName;
        private long fileSize;
        private String taskId;
        private String teamId;
        private String mid;
        private int expireTime;

        public Builder account(String val) {
            account = val;
            return this;
        }

        public Builder accountApp(String val) {
            accountApp = val;
            return this;
        }

        public Builder fileName(String val) {
            fileName = val;
            return this;
        }

        public Builder fileSize(long val) {
            fileSize = val;
            return this;
        }

        public Builder taskId(String val) {
            taskId = val;
            return this;
        }

        public Builder teamId(String val) {
            teamId = val;
            return this;
        }

        public Builder mid(String val) {
            mid = val;
            return this;
        }


        public Builder expireTime(int val) {
            expireTime = val;
            return this;
        }

        public ShareFileInfo build() {
            return new ShareFileInfo(this);
        }
    }


}
