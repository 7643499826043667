/*
 * Holds one department of an organization tree as an ORMLite row keyed by departmentNumber, with
 * Gson names for each JSON field. It implements OrganizationNode, so callers can link it to a
 * parent node and read its id, name, type and unique key in the same way as a user node. The
 * modification time may arrive as epoch digits or as a date string. getModifytimestamp rewrites a
 * date string into epoch millis, and getTimestamp needs that digit form. Sorting goes by the
 * numeric value of displayId.
 */
package com.branoro.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.commonui.CommonApplication;
import com.branoro.core.impl.Organization;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * Subclasses supply the concrete table. The field annotations here define the columns they
 * inherit.
 */
@SuppressWarnings("unused")
public abstract class BaseOrganizationDepart extends BaseDaoEnabled<BaseOrganizationDepart, String> implements Serializable, OrganizationNode, Comparable<BaseOrganizationDepart> {

    /**
     * parentId, departmentName,
     * departmentNumber, displayId,
     * displayName, isRoot,
     * mail, modifytimestamp,
     * ostyle, parentName,
     * personIncharge, visible
     * code, displayNameEn
     */


    @Expose
    @SerializedName("parentId")
    @DatabaseField
    private String parentId;
    @SerializedName("departmentName")
    @DatabaseField
    private String departmentName;

    /**
     * This is the ORMLite id column, so it is the primary key. getId returns it as the node id.
     */
    @SerializedName("departmentNumber")
    @DatabaseField(id = true)
    private String departmentNumber;

    @SerializedName("displayId")
    @DatabaseField
    private String displayId;

    @SerializedName("displayName")
    @DatabaseField
    private String displayName;

    @SerializedName("displayNameEn")
    @DatabaseField
    private String displayNameEn;

    @SerializedName("isRoot")
    @DatabaseField
    private String isRoot;

    @SerializedName("mail")
    @DatabaseField
    private String mail;

    @SerializedName("modifytimestamp")
    @DatabaseField
    private String modifytimestamp;

    @SerializedName("ostyle")
    @DatabaseField
    private String ostyle;

    @SerializedName("parentName")
    @DatabaseField
    private String parentName;

    @SerializedName("personIncharge")
    @DatabaseField
    private String personIncharge;

    /**
     * Starts as true until JSON or the database gives another value.
     */
    @SerializedName("visible")
    @DatabaseField
    private boolean visible = true;

    @SerializedName("code")
    @DatabaseField
    private String code;

    @SerializedName("hasSubs")
    @DatabaseField
    private int hasSubs;

    @SerializedName("empCount")
    @DatabaseField
    private int empCount;

    /**
     * This column and queryDeptTimestamp keep their own column names and have no JSON rename. Both
     * start at 0.
     */
    @DatabaseField(columnName = "queryUserTimestamp")
    private long queryUserTimestamp;

    @DatabaseField(columnName = "queryDeptTimestamp")
    private long queryDeptTimestamp;

    /**
     * Not a database column. It only links the node into a tree built in memory through setParent.
     */
    private OrganizationNode parent;

    /**
     * Not persisted. It is only an in-memory flag read through isRemoved.
     */
    private boolean isRemoved;

    public boolean isRemoved() {
        return isRemoved;

    }

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentNumber() {
        return this.departmentNumber;
    }

    public void setDepartmentNumber(String departmentNumber) {
        this.departmentNumber = departmentNumber;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIsRoot() {
        return isRoot;
    }

    public void setIsRoot(String isRoot) {
        this.isRoot = isRoot;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * The getter also mutates the field. If the value does not parse as a long, it is parsed with
     * Organization.DATE_FORMAT and replaced by the epoch-millis string, so later calls return
     * digits. If that parse also fails, the stack trace is printed and the raw string is returned
     * unchanged. A null value returns null without any parsing.
     */
    public String getModifytimestamp() {
        if (modifytimestamp == null) {
            return null;
        }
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
        return modifytimestamp;
    }

    @Override
    public long getTimestamp() {
        // Reads the field directly and does not call getModifytimestamp. Null or empty gives 0.
        // Any other value must already be digits, or Long.parseLong throws NumberFormatException.
        // Calling getModifytimestamp first turns a parseable date string into digits.
        return TextUtils.isEmpty(modifytimestamp) ? 0L : Long.parseLong(modifytimestamp);
    }

    public void setModifytimestamp(String modifytimestamp) {
        this.modifytimestamp = modifytimestamp;
    }

    public String getOstyle() {
        return ostyle;
    }

    public void setOstyle(String ostyle) {
        this.ostyle = ostyle;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getPersonIncharge() {
        return personIncharge;
    }

    public void setPersonIncharge(String personIncharge) {
        this.personIncharge = personIncharge;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisplayNameEn() {
        return displayNameEn;
    }

    public void setDisplayNameEn(String displayNameEn) {
        this.displayNameEn = displayNameEn;
    }

    public int getEmpCount() {
        return empCount;
    }

    public void setEmpCount(int empCount) {
        this.empCount = empCount;
    }

    public int getHasSubs() {
        return hasSubs;
    }

    public void setHasSubs(int hasSubs) {
        this.hasSubs = hasSubs;
    }

    public long getQueryUserTimestamp() {
        return queryUserTimestamp;
    }

    public void setQueryUserTimestamp(long queryUserTimestamp) {
        this.queryUserTimestamp = queryUserTimestamp;
    }

    public long getQueryDeptTimestamp() {
        return queryDeptTimestamp;
    }

    public void setQueryDeptTimestamp(long queryDeptTimestamp) {
        this.queryDeptTimestamp = queryDeptTimestamp;
    }

    @Override
    public NodeType getType() {
        return NodeType.DEPART;
    }

    @Override
    public String getName() {
        // Uses displayNameEn only when the system language is not Chinese and displayNameEn is
        // non-empty. Otherwise it returns displayName, which may be null.
        return !SystemUtil.isCnLanguage(CommonApplication.getAppContext()) && !TextUtils.isEmpty(displayNameEn) ? displayNameEn : displayName;
    }

    @Override
    public void setParent(OrganizationNode organizationNode) {
        this.parent = organizationNode;
    }

    @Override
    public OrganizationNode getParent() {
        return parent;
    }

    @Override
    public String getId() {
        return this.departmentNumber;
    }

    /**
     * A department has no position, so this and getPositionname return empty text instead of null.
     */
    @Override
    public CharSequence getPosition() {
        return "";
    }

    @Override
    public CharSequence getPositionname() {
        return "";
    }

    /**
     * Compares displayId as integers, so "3" sorts before "10" (result -1), though as text "10"
     * would come first. If either displayId is null or not numeric, the exception is swallowed and
     * 0 is returned, so such departments count as equal.
     */
    @Override
    public int compareTo(@NonNull BaseOrganizationDepart another) {
        int order = 0;
        try {
            order = Integer.valueOf(getDisplayId()).compareTo(Integer.valueOf(another.getDisplayId()));
        } catch (Exception ignore) {

        }
        return order;
    }

    @Override
    public String getUniqueKey() {
        // The unique key is code, not departmentNumber, so two departments with the same code
        // share a key.
        return getCode();
    }
}
