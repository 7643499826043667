/*
 * Holds one membership of a user in the organization as an ORMLite row, with Gson names for the
 * JSON fields. The same uid may appear once per department, because uid and departmentnumber form
 * a unique pair in the table, and getUniqueKey joins uid, appkey and department. It implements
 * OrganizationNode for tree display, with names and position titles chosen by app language. It
 * also implements Snapshot through a length value and a cache switch that are kept only in memory.
 * getModifytimestamp can rewrite a date string into epoch millis, and getTimestamp caches the
 * parsed value after its first call.
 */
package com.branoro.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.commonui.CommonApplication;
import com.branoro.core.impl.Organization;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Subclasses supply the concrete table. No field is marked as the id, so the table's uniqueness
 * comes from the uid and departmentnumber index.
 */
@SuppressWarnings("unused")
public abstract class BaseOrganizationUser extends BaseDaoEnabled<BaseOrganizationUser, String>
        implements Serializable, OrganizationNode, Comparable<BaseOrganizationUser>, Snapshot {

    @SerializedName("companyname")
    @DatabaseField(columnName = "companyname")
    private String companyname;

    /**
     * Shares uniqueIndexName with uid, so the database rejects a second row with the same uid and
     * departmentnumber pair.
     */
    @SerializedName("departmentnumber")
    @DatabaseField(columnName = "departmentnumber", uniqueCombo = true, uniqueIndexName = "unique_uid_departmentnumber")
    private String departmentnumber;

    @SerializedName("employeenumber")
    @DatabaseField(columnName = "employeenumber")
    private String employeenumber;

    @SerializedName("positionname")
    @DatabaseField(columnName = "positionname")
    private String positionname;

    @SerializedName("positiontype")
    @DatabaseField(columnName = "positiontype")
    private String positiontype;

    @SerializedName("telephonenumber")
    @DatabaseField(columnName = "telephonenumber")
    private String telephonenumber;

    @SerializedName("cn")
    @DatabaseField(columnName = "cn")
    private String cn;

    @SerializedName("companynumber")
    @DatabaseField(columnName = "companynumber")
    private String companynumber;

    @SerializedName("departmentname")
    @DatabaseField(columnName = "departmentname")
    private String departmentname;

    @SerializedName("mail")
    @DatabaseField(columnName = "mail")
    private String mail;

    @SerializedName("modifytimestamp")
    @DatabaseField(columnName = "modifytimestamp")
    private String modifytimestamp;

    /**
     * A value of -1 means the timestamp has not been computed yet. The field is not persisted, so
     * each loaded object starts at -1.
     */
    private long timestamp = -1;

    @SerializedName("py")
    @DatabaseField(columnName = "py")
    private String py;

    @SerializedName("position")
    @DatabaseField(columnName = "position")
    private String position;


    @SerializedName("rank")
    @DatabaseField(columnName = "rank")
    private String rank;

    @DatabaseField(columnName = "photo")
    private String photo;

    @DatabaseField(columnName = "signature")
    private String signature;

    @SerializedName("contactExtras")
    @DatabaseField(columnName = "contactExtras")
    private String contactExtras;

    /**
     * Read from the JSON key "memo" but stored in the "remarks" column.
     */
    @SerializedName("memo")
    @DatabaseField(columnName = "remarks")
    private String remarks;


    /**
     * Not a database column. setParent fills it when a tree is built in memory.
     */
    private OrganizationNode parent;

    /**
     * Stored only in the database, with no JSON key. The getter turns null into "".
     */
    @DatabaseField(columnName = "lastQueryHeader")
    private String lastQueryHeader;

    @SerializedName("displayId")
    @DatabaseField(columnName = "displayId")
    private String displayId;

    /**
     * The JSON key "deptCode" maps to the "codeDept" column. getCode returns this value.
     */
    @SerializedName("deptCode")
    @DatabaseField(columnName = "codeDept")
    private String codeDept;

    /**
     * The JSON key is "toAppKey". The column shares index_uid_appkey with uid, which supports
     * lookups by uid and appkey.
     */
    @SerializedName("toAppKey")
    @DatabaseField(columnName = "appkey", indexName = "index_uid_appkey")
    private String appkey;

    @SerializedName("empstatus")
    @DatabaseField(columnName = "empstatus")
    private String empstatus;

    @SerializedName("en")
    @DatabaseField(columnName = "en")
    private String en; //姓名英文描述

    @SerializedName("departmentnameEn")
    @DatabaseField(columnName = "departmentnameEn")
    private String departmentnameEn;

    @SerializedName("positionnameEn")  //职务英文描述
    @DatabaseField(columnName = "positionnameEn")
    private String positionNameEn;


    @SerializedName("gender")
    @DatabaseField(columnName = "gender")
    private String gender;

    @SerializedName("extras")
    @DatabaseField(columnName = "extras")
    private String extras;

    @SerializedName("manager")
    @DatabaseField(columnName = "manager")
    private String manager;

    @SerializedName("mobile")
    @DatabaseField(columnName = "mobile")
    private String mobile;

    /**
     * Belongs to two indexes: index_uid_appkey with appkey, and the unique pair with
     * departmentnumber.
     */
    @SerializedName("uid")
    @DatabaseField(columnName = "uid", indexName = "index_uid_appkey", uniqueCombo = true, uniqueIndexName = "unique_uid_departmentnumber")
    private String uid;

    /**
     * Starts as true until JSON or the database gives another value.
     */
    @SerializedName("visible")
    @DatabaseField(columnName = "visible")
    private boolean visible = true;

    @SerializedName("positionIdx")
    @DatabaseField
    private int positionIdx;

    //用来标记用户是否被移除
    private boolean isRemoved;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Never returns null, so callers can compare or concatenate the result directly.
     */
    public String getLastQueryHeader() {
        return TextUtils.isEmpty(this.lastQueryHeader) ? "" : this.lastQueryHeader;
    }

    public void setLastQueryHeader(String lastQueryHeader) {
        this.lastQueryHeader = lastQueryHeader;
    }

    public String getCn() {
        return this.cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getCompanyname() {
        return this.companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getCompanynumber() {
        return this.companynumber;
    }

    public void setCompanynumber(String companynumber) {
        this.companynumber = companynumber;
    }

    public String getDepartmentname() {
        return departmentname;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    public String getDepartmentnumber() {
        return departmentnumber;
    }

    public void setDepartmentnumber(String departmentnumber) {
        this.departmentnumber = departmentnumber;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public String getEmployeenumber() {
        return employeenumber;
    }

    public void setEmployeenumber(String employeenumber) {
        this.employeenumber = employeenumber;
    }

    public String getEmpstatus() {
        return empstatus;
    }

    public void setEmpstatus(String empstatus) {
        this.empstatus = empstatus;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Null or empty values are returned unchanged. A value that is not digits is parsed with
     * Organization.DATE_FORMAT and overwritten with epoch millis. On a parse failure the raw
     * string stays in place. The rewrite does not touch the cached timestamp.
     */
    public String getModifytimestamp() {
        if (!TextUtils.isEmpty(modifytimestamp)) {
            try {
                Long.parseLong(modifytimestamp);
            } catch (Exception e) {
                try {
                    Date date = Organization.DATE_FORMAT.parse(modifytimestamp);
                    modifytimestamp = String.valueOf(date.getTime());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return modifytimestamp;
    }

    public void setModifytimestamp(String modifytimestamp) {
        this.modifytimestamp = modifytimestamp;
    }

    /**
     * Replaces the cached value. Passing -1 makes the next getTimestamp parse modifytimestamp
     * again.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Parses modifytimestamp once and reuses the result. A later setModifytimestamp does not
     * change what this returns unless setTimestamp(-1) resets the cache. An empty value gives 0. A
     * value that is not digits throws NumberFormatException and leaves the cache at -1.
     */
    @Override
    public long getTimestamp() {
        if (timestamp == -1) {
            this.timestamp = TextUtils.isEmpty(this.modifytimestamp) ? 0 : Long.parseLong(this.modifytimestamp);
        }
        return timestamp;
    }

    public String getPosition() {
        return this.position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPositionname() {
        // Compares the LocaleHelper language with "zh", the language code of Locale.CHINESE. For
        // any other language with a non-empty positionNameEn, the English title is returned.
        // Otherwise positionname is returned.
        return !TextUtils.equals(LocaleHelper.getLanguage(CommonApplication.getAppContext()), Locale.CHINESE.getLanguage()) && !TextUtils.isEmpty(positionNameEn) ? positionNameEn : this.positionname;
    }

    /**
     * Returns the department code of this membership, so users of one department share it.
     */
    @Override
    public String getCode() {
        return this.codeDept;
    }

    public void setPositionname(String positionname) {
        this.positionname = positionname;
    }

    public String getPositiontype() {
        return positiontype;
    }

    public void setPositiontype(String positiontype) {
        this.positiontype = positiontype;
    }

    public String getPy() {
        return this.py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getTelephonenumber() {
        return telephonenumber;
    }

    public void setTelephonenumber(String telephonenumber) {
        this.telephonenumber = telephonenumber;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getContactExtras() {
        return contactExtras;
    }

    public void setContactExtras(String contactExtras) {
        this.contactExtras = contactExtras;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getCodeDept() {
        return codeDept;
    }

    public void setCodeDept(String codeDept) {
        this.codeDept = codeDept;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getDepartmentnameEn() {
        return departmentnameEn;
    }

    public void setDepartmentnameEn(String departmentnameEn) {
        this.departmentnameEn = departmentnameEn;
    }

    public String getPositionNameEn() {
        return positionNameEn;
    }

    public void setPositionNameEn(String positionNameEn) {
        this.positionNameEn = positionNameEn;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPositionIdx(int positionIdx) {
        this.positionIdx = positionIdx;
    }

    public int getPositionIdx() {
        return positionIdx;
    }

    @Override
    public NodeType getType() {
        return NodeType.USER;
    }

    /**
     * Picks en when the app language is not "zh" and en is non-empty. Otherwise it returns cn.
     */
    @Override
    public String getName() {
        return !TextUtils.equals(LocaleHelper.getLanguage(CommonApplication.getAppContext()), Locale.CHINESE.getLanguage()) && !TextUtils.isEmpty(en) ? en : this.cn;
    }

    @Override
    public OrganizationNode getParent() {
        return this.parent;
    }

    /**
     * uid alone is not unique across departments. Use getUniqueKey when rows of the same person
     * must stay apart.
     */
    @Override
    public String getId() {
        return uid;
    }

    @Override
    public void setParent(OrganizationNode organizationNode) {
        this.parent = organizationNode;
    }

    /**
     * Returns the difference of the two numeric displayIds, so "3" against "10" gives -7. Only the
     * sign matters to sorting. If either value is null or not numeric, the result is 0.
     */
    @Override
    public int compareTo(BaseOrganizationUser another) {
        int order = 0;
        try {
            order = Integer.valueOf(getDisplayId()) - Integer.valueOf(another.getDisplayId());
        } catch (Exception ignore) {
        }

        return order;
    }

    @Override
    public String getUniqueKey() {
        // Concatenates the three parts with no separator. For uid "u1", appkey "k" and department
        // "d2" the key is "u1kd2". A null part appears as the text "null".
        return getUid() + getAppkey() + getDepartmentnumber();
    }

    /**
     * Backs the Snapshot length and setLength methods. It is not persisted and starts at 0.
     */
    private int cutLength;

    @Override
    public int length() {
        return cutLength;
    }

    @Override
    public void setLength(int length) {
        this.cutLength = length;
    }

    /**
     * Starts as true, so a snapshot can be cached until enableCache(false) is called.
     */
    private boolean enableCache = true;

    @Override
    public boolean cacheable() {
        return enableCache;
    }

    @Override
    public void enableCache(boolean enable) {
        this.enableCache = enable;
    }
}
