/*
 * Maps one row of ServiceMessageTable through OrmLite: a single content item (title, summary,
 * images, jump link) that belongs to a push record. Its pid column links it to ServicePushInfo,
 * whose msgs collection loads these rows. languageType drives the locale choice in
 * ServicePushInfo.getCurrentMsgList, and ComparatorSort orders items by seq.
 */
package com.branoro.serviceno.info;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

@DatabaseTable(tableName = "ServiceMessageTable")
public class ServiceMessageInfo extends BaseDaoEnabled<ServiceMessageInfo, Integer> {

    /**
     * Foreign key column named pid, holding the parent push's generated id; foreignAutoRefresh
     * fills in the parent's fields whenever this row is read. ServicePushInfo.msgs finds its rows
     * through this field.
     */
    @DatabaseField(columnName = "pid", foreign = true, foreignAutoRefresh = true)
    private ServicePushInfo servicePush;

    @DatabaseField
    private String title;
    @DatabaseField
    private String summary;
    @DatabaseField
    private String jumpUrl;
    @DatabaseField
    private String imgurlS;
    @DatabaseField
    private String imgurlB;
    @DatabaseField
    private Date createTime;
    @DatabaseField
    private int shareRange;
    @DatabaseField
    private int seq;
    @DatabaseField
    private int msgId;
    @DatabaseField
    private int msgType;
    /**
     * Defaults to -1, so items never given a pushId fall outside the pushId > 0 duplicate cleanup
     * in the version 20 upgrade.
     */
    @DatabaseField
    private int pushId = -1;
    @DatabaseField
    private int sid;

    /**
     * This and the following columns were added by ALTER steps in ServiceDatabaseHelper.onUpgrade.
     * Any new persisted field needs such a step and a higher DATABASE_VERSION so existing files
     * get the column.
     */
    @DatabaseField
    private String mc_widget_identifier;

    @DatabaseField
    private String extras;

    @DatabaseField
    private int openType;

    @DatabaseField
    //表示语言类型 0：中文； 1：中文 2：英文；3：日文
    private int languageType = 0;

    /**
     * Read by ServicePushInfo.getCurrentMsgList, which treats 0 and 1 alike as the Chinese
     * fallback but picks only 1 for Locale.CHINESE.
     */
    public int getLanguageType() {
        return languageType;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getImgurlB() {
        return imgurlB;
    }

    public void setImgurlB(String imgurlB) {
        this.imgurlB = imgurlB;
    }

    public String getImgurlS() {
        return imgurlS;
    }

    public void setImgurlS(String imgurlS) {
        this.imgurlS = imgurlS;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getShareRange() {
        return shareRange;
    }

    public void setShareRange(int shareRange) {
        this.shareRange = shareRange;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getMc_widget_identifier() {
        return mc_widget_identifier;
    }

    public void setMc_widget_identifier(String mc_widget_identifier) {
        this.mc_widget_identifier = mc_widget_identifier;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public ServicePushInfo getServicePush() {
        return servicePush;
    }

    public void setServicePush(ServicePushInfo servicePush) {
        this.servicePush = servicePush;
    }

    /**
     * Sorts ascending by seq: for seq 3 against 5, compare returns -2, so the seq 3 item comes
     * first. It is Serializable so a sorted collection holding it can itself be serialized.
     */
    public static class ComparatorSort implements Comparator<ServiceMessageInfo>, Serializable {
        @Override
        public int compare(ServiceMessageInfo lhs, ServiceMessageInfo rhs) {
            return lhs.getSeq() - rhs.getSeq();
        }
    }
}
