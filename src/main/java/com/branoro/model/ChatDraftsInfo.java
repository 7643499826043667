/*
 * Holds the unsent draft of a chat input together with its mention data: arrays of mentioned ids,
 * app keys and nicknames, plus a display name and a JSON string for an all-members mention. Every
 * field is set and read as a plain value with no checks.
 */
package com.branoro.model;

public class ChatDraftsInfo {
    private String drafts;//草稿信息
    //@人信息
    private String[] atIds;
    private String[] atAppkeys;
    private String[] atNicknames;

    //@all 选择元素转为Json缓存
    private String atAlldisplayName;//昵称
    private String atAlluserInfoJson;

    /**
     * Leaves the mention arrays and the all-members fields null.
     */
    public ChatDraftsInfo(String drafts) {
        this.drafts = drafts;
    }

    /**
     * The arrays are kept as the given references, so later changes by the caller show through the
     * getters.
     */
    public ChatDraftsInfo(String drafts, String[] atIds, String[] atAppkeys, String[] atNicknames) {
        this.drafts = drafts;
        this.atIds = atIds;
        this.atAppkeys = atAppkeys;
        this.atNicknames = atNicknames;
    }

    public String getDrafts() {
        return drafts;
    }

    public void setDrafts(String drafts) {
        this.drafts = drafts;
    }

    public String[] getAtIds() {
        return atIds;
    }

    public void setAtIds(String[] atIds) {
        this.atIds = atIds;
    }

    public String[] getAtAppkeys() {
        return atAppkeys;
    }

    public void setAtAppkeys(String[] atAppkeys) {
        this.atAppkeys = atAppkeys;
    }

    public String[] getAtNicknames() {
        return atNicknames;
    }

    public void setAtNicknames(String[] atNicknames) {
        this.atNicknames = atNicknames;
    }

    public String getAtAlldisplayName() {
        return atAlldisplayName;
    }

    public void setAtAllDisplayName(String displayName) {
        this.atAlldisplayName = displayName;
    }

    public String getAtAllUserInfoJson() {
        return atAlluserInfoJson;
    }

    public void setAtAlluserInfoJson(String atAlluserInfoJson) {
        this.atAlluserInfoJson = atAlluserInfoJson;
    }
}
