/*
 * Holds one row of the contacts tab as plain settable fields: the group's name and member count,
 * the contact's uid and appkey, and the contact's organisation record. No field is checked or
 * derived here, and groupCount is stored as given rather than counted from any list.
 */
package com.branoro.model;

/** One row of the contacts tab: a starred contact with the name and size of its group. */
public class ContactGroupInfo {
    private String groupName;
    private int groupCount;
    private String uid;
    private String appkey;
    private OrganizationUser contactEntry;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public OrganizationUser getContactEntry() {
        return contactEntry;
    }

    public void setContactEntry(OrganizationUser contactEntry) {
        this.contactEntry = contactEntry;
    }
}
