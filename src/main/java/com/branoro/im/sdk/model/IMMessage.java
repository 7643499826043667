/*
 * Maps one message to an ORMLite row in table Message and to the JSON it is exchanged as through
 * Gson. Persistent data sits in the @DatabaseField fields. The transient ones (elementFile, the
 * tag array and the thumbnail flag) live only on the object and are lost on reload; clone keeps
 * elementFile and thum but drops the tags. Typed views of body are parsed on demand.
 * getElementLocation, getElementVideo and getElementContents parse on every call, while serial()
 * caches the file element read by getElementFile, getElementImage and serialTaskId. type and
 * subType together resolve to a MessageType.SubType, which decides which parse applies.
 */
package com.branoro.im.sdk.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.type.MessageType;

import java.io.Serializable;

/**
 * One chat or notice message (table Message). The JSON form is what the server sends and takes in
 * talk/msg; body holds the content, whose parsed form (elementFile for files and images) is filled
 * by serial().
 */
@DatabaseTable(tableName = "Message")
public class IMMessage implements Serializable, Cloneable {
    /**
     * Flag of a message sent through the group assistant.
     */
    public static final int FLAG_GROUP_ASSISTANG = 1;
    /**
     * Flag of a forwarded message.
     */
    public static final int FLAG_FORWARD_MESSAGE = 1 << 1;

    /**
     * Delivery state stored in msgDeliveryState; received messages are MSG_SEND_SUCCESS.
     */
    public enum DeliveryState {
        /**
         * These codes are what msgDeliveryState stores, so changing a number changes how rows
         * already stored are read.
         */
        MSG_SEND_SUCCESS(0), MSG_SENDING(1), MSG_SEND_FAILED(2), MSG_RECALL(3), FILE_DOWNLOAD_PAUSE(4);

        private final int state;

        DeliveryState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        /**
         * A linear scan in which any code outside 0 to 4 (for example 7) reads as
         * MSG_SEND_SUCCESS. This int overload sits beside the enum's own valueOf(String).
         */
        public static DeliveryState valueOf(int state) {
            for (DeliveryState s : values()) {
                if (s.state == state) {
                    return s;
                }
            }
            return MSG_SEND_SUCCESS;
        }
    }

    /**
     * Body of a file or image message.
     */
    public static class ElementFile implements Serializable {
        public String fName;
        public long fSize;
        public String taskId;
        public int sharefileId;

        /**
         * A new Gson is built on each call. Null fields such as an unset taskId are left out,
         * while the numeric fields are always written.
         */
        public String toJson() {
            return new Gson().toJson(this);
        }
    }

    /**
     * Body of a video message: the file, its length in milliseconds.
     */
    public static class ElementVideo implements Serializable {
        public String fName;
        public long fSize;
        public String taskId;
        public int duration;
    }

    /**
     * One element of a rich-text message's body: text ("text", "remind") or an image ("image",
     * with its file task, size and pixel dimensions).
     */
    public static class ElementRichText implements Serializable {
        public String type;
        public String text;
        public String taskId;
        public long fSize;
        public double width;
        public double height;
    }

    /**
     * Body of a location message: the place's coordinates and its description.
     */
    public static class ElementLocation implements Serializable {
        public double latitude;
        public double longitude;
        public String desc;
    }

    /**
     * Row key assigned by the database on insert. ORMLite's createOrUpdate and delete address rows
     * by it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The unique index allows at most one row per mid, so an insert that repeats a mid fails.
     */
    @DatabaseField(uniqueIndexName = "Message_mid_idx")
    private String mid;
    /**
     * Indexed, and both MessageManagerImpl.query and update filter on it.
     */
    @DatabaseField(indexName = "Message_sid_idx")
    private String sId;
    @DatabaseField
    private String scene;
    @DatabaseField
    private String fId;
    @DatabaseField
    private String fName;
    @DatabaseField
    private String toId;
    @DatabaseField
    private String forwardId;
    /**
     * Meaningful only together with subType; getMessageSubType resolves the pair.
     */
    @DatabaseField
    private int type;
    @DatabaseField
    private int subType;
    /**
     * Raw content, which the element getters parse as JSON. Their parsed forms are never written
     * back here.
     */
    @DatabaseField
    private String body;
    @DatabaseField
    private String setting;
    @DatabaseField
    private String push;
    /**
     * The sort key of MessageManagerImpl.query, newest first. createTeamMsg fills it in
     * milliseconds.
     */
    @DatabaseField
    private long timestamp;
    @DatabaseField
    private String remoteExt;
    @DatabaseField
    private String msgState;
    @DatabaseField
    private String msgLocalSeq;
    @DatabaseField
    private String msgLocalExt;
    /**
     * Holds the DeliveryState.getState() codes and is read back through getDeliveryStateType.
     */
    @DatabaseField
    private int msgDeliveryState;
    @DatabaseField
    private String msgDownloadState;
    /**
     * MessageManagerImpl.query hides rows where this is 2.
     */
    @DatabaseField
    private int msgIsDeleted;
    @DatabaseField
    private int msgIsRemoteRead;
    /**
     * MessageManagerImpl.update writes 1 for read and 0 for unread, and createTeamMsg stores its
     * notices as 1.
     */
    @DatabaseField
    private int isLocalRead;
    @DatabaseField
    private String fApp;
    @DatabaseField
    private String app_key;
    /**
     * MessageManagerImpl.query returns only rows where this is 1.
     */
    @DatabaseField(defaultValue = "1")
    private int visible;
    @DatabaseField
    private int talkerId;
    @DatabaseField
    private String atIds;
    @DatabaseField
    private String atAppkeys;
    @DatabaseField
    private String readIds;
    @DatabaseField
    private String readAppkeys;
    @DatabaseField
    private String taskId;
    /**
     * A bit set of the FLAG_ constants, combined by addFlags. A forwarded group-assistant message
     * holds 1 | 2 = 3.
     */
    @DatabaseField
    private int flags;
    @DatabaseField
    private int sq;
    @DatabaseField
    private int isAtMe;

    /**
     * Transient and not a column, so the database, Gson and Java serialization all leave it out.
     * After a load it stays null until serial() runs.
     */
    private transient ElementFile elementFile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getFId() {
        return fId;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public String getFName() {
        return fName;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getForwardId() {
        return forwardId;
    }

    public void setForwardId(String forwardId) {
        this.forwardId = forwardId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getRemoteExt() {
        return remoteExt;
    }

    public void setRemoteExt(String remoteExt) {
        this.remoteExt = remoteExt;
    }

    public String getMsgState() {
        return msgState;
    }

    public void setMsgState(String msgState) {
        this.msgState = msgState;
    }

    public String getMsgLocalSeq() {
        return msgLocalSeq;
    }

    public void setMsgLocalSeq(String msgLocalSeq) {
        this.msgLocalSeq = msgLocalSeq;
    }

    public String getMsgLocalExt() {
        return msgLocalExt;
    }

    public void setMsgLocalExt(String msgLocalExt) {
        this.msgLocalExt = msgLocalExt;
    }

    public int getMsgDeliveryState() {
        return msgDeliveryState;
    }

    public void setMsgDeliveryState(int msgDeliveryState) {
        this.msgDeliveryState = msgDeliveryState;
    }

    public String getMsgDownloadState() {
        return msgDownloadState;
    }

    public void setMsgDownloadState(String msgDownloadState) {
        this.msgDownloadState = msgDownloadState;
    }

    public int getMsgIsDeleted() {
        return msgIsDeleted;
    }

    public void setMsgIsDeleted(int msgIsDeleted) {
        this.msgIsDeleted = msgIsDeleted;
    }

    public int getMsgIsRemoteRead() {
        return msgIsRemoteRead;
    }

    public void setMsgIsRemoteRead(int msgIsRemoteRead) {
        this.msgIsRemoteRead = msgIsRemoteRead;
    }

    public int getIsLocalRead() {
        return isLocalRead;
    }

    public void setIsLocalRead(int isLocalRead) {
        this.isLocalRead = isLocalRead;
    }

    public String getfApp() {
        return fApp;
    }

    public void setfApp(String fApp) {
        this.fApp = fApp;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getTalkerId() {
        return talkerId;
    }

    public void setTalkerId(int talkerId) {
        this.talkerId = talkerId;
    }

    public String getAtIds() {
        return atIds;
    }

    public void setAtIds(String atIds) {
        this.atIds = atIds;
    }

    public String getAtAppkeys() {
        return atAppkeys;
    }

    public void setAtAppkeys(String atAppkeys) {
        this.atAppkeys = atAppkeys;
    }

    public String getReadIds() {
        return readIds;
    }

    public void setReadIds(String readIds) {
        this.readIds = readIds;
    }

    public String getReadAppkeys() {
        return readAppkeys;
    }

    public void setReadAppkeys(String readAppkeys) {
        this.readAppkeys = readAppkeys;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getSq() {
        return sq;
    }

    public void setSq(int sq) {
        this.sq = sq;
    }

    public int getIsAtMe() {
        return isAtMe;
    }

    public void setIsAtMe(int isAtMe) {
        this.isAtMe = isAtMe;
    }

    public ElementFile getElementFile() {
        return elementFile;
    }

    public void setElementFile(ElementFile elementFile) {
        this.elementFile = elementFile;
    }

    /** Marks of the screens that show this message (e.g. an expired file), kept with the object only. */
    private transient android.util.SparseArray<Object> tags;

    /**
     * The array is created on first use, so untagged messages carry none.
     */
    public void setTag(int key, Object tag) {
        if (tags == null) {
            tags = new android.util.SparseArray<>();
        }
        tags.put(key, tag);
    }

    public Object getTag(int key) {
        // Returns null both when no tag was ever set and when the key was never used.
        return tags == null ? null : tags.get(key);
    }

    /**
     * Image messages are shown from their thumbnail first.
     */
    public boolean isThum() {
        // Image subtypes count as thumbnail-first even when the flag is false. The flag extends
        // this to other subtypes.
        return thum || getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE;
    }

    /** Asks for the thumbnail of this message's file (a rich-text image). */
    public void setThum(boolean thum) {
        this.thum = thum;
    }

    private transient boolean thum;

    /**
     * The location element of a location message's body, or an empty one.
     */
    public ElementLocation getElementLocation() {
        try {
            // Gson returns null for an empty or null body and throws on malformed JSON. Both cases
            // become an empty element with 0.0 coordinates and a null desc, so callers never
            // receive null.
            ElementLocation location = new Gson().fromJson(body, ElementLocation.class);
            return location == null ? new ElementLocation() : location;
        } catch (Exception e) {
            return new ElementLocation();
        }
    }

    /**
     * A copy of this message (its fields, not its marks), or null when it can't be made.
     */
    @Override
    public IMMessage clone() {
        try {
            // A shallow copy: strings and elementFile are shared with the original, and primitives
            // are copied.
            IMMessage copy = (IMMessage) super.clone();
            // Without this, the copy would share the same SparseArray, and a setTag on either
            // object would show on both.
            copy.tags = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * The video element of a video message's body, or null.
     */
    public ElementVideo getElementVideo() {
        try {
            // Parsed anew on each call, so edits to the returned object never reach body. An empty
            // or malformed body gives null.
            return TextUtils.isEmpty(body) ? null : new Gson().fromJson(body, ElementVideo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The elements of a rich-text message's body (a JSON array of ElementRichText), or null for
     * other messages and unreadable bodies.
     */
    public java.util.List<ElementRichText> getElementContents() {
        // The subtype is checked first, so a body of another subtype is never parsed as an array.
        if (getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_RICHTEXT || TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            // The anonymous TypeToken keeps the List element type, which a plain List.class would
            // lose to type erasure.
            return new Gson().fromJson(body, new com.google.gson.reflect.TypeToken<java.util.List<ElementRichText>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public ElementFile getElementImage() {
        // Returns the same object as getElementFile, because serial() parses image bodies into
        // elementFile.
        return elementFile;
    }

    public void addFlags(int flag) {
        // OR-ing keeps the flags already set, so adding the same flag twice changes nothing.
        flags |= flag;
    }

    public MessageType.SubType getMessageSubType() {
        return MessageType.SubType.getSubType(type, subType);
    }

    public DeliveryState getDeliveryStateType() {
        // Unknown codes read as MSG_SEND_SUCCESS, through DeliveryState.valueOf(int).
        return DeliveryState.valueOf(msgDeliveryState);
    }

    /**
     * A message of the user's own "my PC" session (sid "uid|uid"), sent between his devices.
     */
    public boolean isPcMessage() {
        // Example: fId and toId both "u1" give true. Both null give false, because the empty check
        // comes first.
        return !TextUtils.isEmpty(fId) && TextUtils.equals(fId, toId);
    }

    public boolean isSender() {
        // TextUtils.equals treats two nulls as equal, so a message with no fId counts as sent by
        // the user when there is no username.
        return TextUtils.equals(fId, MIMClient.getUsername());
    }

    /**
     * Parses body into the element of its subtype (file, image and voice bodies into elementFile).
     */
    public void serial() {
        MessageType.SubType sub = getMessageSubType();
        // Only the file, image, video and audio subtypes are parsed. For other subtypes, and for
        // an empty body, elementFile keeps whatever it held before.
        if (!TextUtils.isEmpty(body) && (sub == MessageType.SubType.MESSAGE_CHAT_FILE || sub == MessageType.SubType.MESSAGE_CHAT_IMAGE || sub == MessageType.SubType.MESSAGE_CHAT_VIDEO || sub == MessageType.SubType.MESSAGE_CHAT_AUDIO)) {
            try {
                elementFile = new Gson().fromJson(body, ElementFile.class);
            } catch (Exception e) {
                // A malformed body clears any element parsed earlier instead of leaving a stale
                // one.
                elementFile = null;
            }
        }
    }

    /**
     * Task id of the file this message carries, taken from the body when not set.
     */
    public String serialTaskId() {
        // A taskId that is already set wins over the body. An empty one triggers a parse only when
        // elementFile is missing.
        if (TextUtils.isEmpty(taskId)) {
            if (elementFile == null) {
                serial();
            }
            if (elementFile != null) {
                // The value is cached into a column field, so it is stored with the next save.
                // Example: a file body {"taskId":"t1"} with an empty taskId returns t1. For a
                // subtype that serial() skips, the empty value comes back.
                taskId = elementFile.taskId;
            }
        }
        return taskId;
    }
}
