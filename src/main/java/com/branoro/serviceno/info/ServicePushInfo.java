/*
 * Persists one push received for a service account and groups its content items. Items come either
 * from the stored msgs foreign collection, which is loaded eagerly with the row, or from msgList,
 * enMsgList and jpMsgList. Those three lists are not columns and must be set by callers.
 * getEMsgList chooses between msgList and msgs, and getEPushType classifies the push by how many
 * items it has. getCurrentMsgList picks the items to show for a locale, using the language lists
 * or each item's languageType.
 */
package com.branoro.serviceno.info;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@DatabaseTable
public class ServicePushInfo {

    /**
     * Generated by the database on insert; ServiceMessageInfo rows point back to it through their
     * pid column.
     */
    @DatabaseField(generatedId = true)
    private Integer pid;

    @DatabaseField
    private int pushId;

    @DatabaseField
    private String pushType;

    @DatabaseField
    private String sourceType;

    @DatabaseField
    private String content;

    /**
     * Defaults to the time the object is constructed. When OrmLite loads a row, the stored value
     * replaces it.
     */
    @DatabaseField
    private Date pushTime = new Date();

    @DatabaseField
    private String contentJp;

    @DatabaseField
    private String contentEn;

    // 是否收到
    @DatabaseField(columnName = "isSend")
    private boolean isSend = false;

    /**
     * Indexed column that also defaults to construction time.
     */
    @DatabaseField(columnName = "updateTime", index = true)
    private Date updateTime = new Date();

    @DatabaseField(columnName = "isRead")
    private boolean isRead = false;

    /**
     * Not a column, so it is lost when the record is saved and read back.
     */
    private String replyType;

    /**
     * Counts the items returned by getEMsgList: none gives CHAT, exactly one gives NEWS, two or
     * more give MULTI.
     */
    public PushType getEPushType() {
        if (getEMsgList() == null || getEMsgList().isEmpty()) {
            return PushType.CHAT; // 没消息内容，认为普通对话
        } else {
            return getEMsgList().size() == 1 ? PushType.NEWS : PushType.MULTI;
        }
    }

    /**
     * An in-memory msgList takes precedence over the stored msgs. An empty collection counts as
     * absent, and null comes back when both are absent or empty.
     */
    public Collection<ServiceMessageInfo> getEMsgList() {
        if (msgList != null && !msgList.isEmpty()) {
            return msgList;
        } else if (msgs != null && !msgs.isEmpty()) {
            return msgs;
        } else {
            return null;
        }
    }

    /**
     * 根据当前语言环境，来获取返回数据
     *
     * @param curLocale 当前语言环境
     * @return 对应语言的消息列表，没有消息时返回null
     */
    public Collection<ServiceMessageInfo> getCurrentMsgList(Locale curLocale) {

        //公众号配置多语言
        if (curLocale.equals(Locale.JAPAN) &&
                getJpMsgList() != null && !getJpMsgList().isEmpty()) {
            return getJpMsgList();
        }

        // curLocale must be non-null, since equals is called on it. Locale.equals needs language
        // and country to match exactly, so only ja_JP and en_US reach the language lists; a locale
        // such as en_GB falls through to the default path below.
        if (curLocale.equals(Locale.US) &&
                getEnMsgList() != null && !getEnMsgList().isEmpty()) {
            return getEnMsgList();
        }

        //其他无多语言支持的，正常默认执行
        ///////////////////////////////////////////////////////////////////////////
        // 以下是默认配置
        ///////////////////////////////////////////////////////////////////////////
        if (msgList != null && !msgList.isEmpty()) {
            // A caller-set msgList is returned as it is, with no languageType filtering.
            return msgList;
        } else if (msgs != null && !msgs.isEmpty()) {

            //按消息的语言类型过滤
            Collection<ServiceMessageInfo> filterList = new ArrayList<>();
            // cnMsg gathers every type 0 or 1 item as the fallback, while filterList gathers the
            // items for the locale. Example: items of types 0, 1 and 2 give [2] for Locale.US and
            // [1] for Locale.CHINESE.
            Collection<ServiceMessageInfo> cnMsg = new ArrayList<>();
            for (ServiceMessageInfo msg : msgs) {
                if (msg.getLanguageType() == 0
                        || msg.getLanguageType() == 1) {
                    cnMsg.add(msg);
                }

                if (curLocale.equals(Locale.US)
                        && msg.getLanguageType() == 2) {
                    filterList.add(msg);
                    continue;
                }

                if (curLocale.equals(Locale.JAPAN)
                        && msg.getLanguageType() == 3) {
                    filterList.add(msg);
                    continue;
                }

                //中文环境只取语言类型为1的消息
                if (curLocale.equals(Locale.CHINESE)
                        && msg.getLanguageType() == 1) {
                    filterList.add(msg);
                    continue;
                }
            }

            // Locale.CHINESE is zh with no country, so zh_CN matches nothing above and, like any
            // other locale, gets every type 0 and 1 item. If there are none, the result is an
            // empty list, not null.
            if (filterList.size() <= 0) {
                //如果未过滤到状态，则返回全部中文即可
                filterList.addAll(cnMsg);
            }

            return filterList;
        } else {
            return null;
        }
    }

    public static final String TYPE_TEXT = "text";// 普通文本对话
    public static final String TYPE_AUDIO = "audio";// 语音对话
    public static final String TYPE_VIDEO = "video";// 视频对话
    public static final String TYPE_IMG = "img";// 图片对话
    public static final String TYPE_IMG_TEXT = "imgtext";// 图文对话

    /**
     * Filled when the row is loaded, because eager is true; maxEagerLevel 1 limits how deep eager
     * loading nests.
     */
    @ForeignCollectionField(eager = true, maxEagerLevel = 1)
    private ForeignCollection<ServiceMessageInfo> msgs;

    /**
     * This list and the two below exist only in memory; getEMsgList and getCurrentMsgList read
     * them.
     */
    private List<ServiceMessageInfo> msgList;

    private List<ServiceMessageInfo> enMsgList;

    private List<ServiceMessageInfo> jpMsgList;

    /**
     * Foreign key column sid pointing to the owning ServiceInfo, whose fields are filled in on
     * each read.
     */
    @DatabaseField(columnName = "sid", foreign = true, foreignAutoRefresh = true)
    private ServiceInfo subscribe;

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentJp() {
        return contentJp;
    }

    public void setContentJp(String contentJp) {
        this.contentJp = contentJp;
    }

    public String getContentEn() {
        return contentEn;
    }

    public void setContentEn(String contentEn) {
        this.contentEn = contentEn;
    }

    public List<ServiceMessageInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<ServiceMessageInfo> msgList) {
        this.msgList = msgList;
    }

    public List<ServiceMessageInfo> getEnMsgList() {
        return enMsgList;
    }

    public void setEnMsgList(List<ServiceMessageInfo> enMsgList) {
        this.enMsgList = enMsgList;
    }

    public List<ServiceMessageInfo> getJpMsgList() {
        return jpMsgList;
    }

    public void setJpMsgList(List<ServiceMessageInfo> jpMsgList) {
        this.jpMsgList = jpMsgList;
    }

    public ForeignCollection<ServiceMessageInfo> getMsgs() {
        return msgs;
    }

    public void setMsgs(ForeignCollection<ServiceMessageInfo> msgs) {
        this.msgs = msgs;
    }

    public Date getPushTime() {
        return pushTime;
    }

    public void setPushTime(Date pushTime) {
        this.pushTime = pushTime;
    }

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public ServiceInfo getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(ServiceInfo subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public enum PushType {
        NEWS, MULTI, CHAT
    }
}
