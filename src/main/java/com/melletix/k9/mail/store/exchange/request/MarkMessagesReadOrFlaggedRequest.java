/*
 * Carries item ids plus a read mark or a flag mark to apply to all of them.
 */
package com.melletix.k9.mail.store.exchange.request;

/** Body of setReadMarks and setFlags; only the one set is sent. */
public class MarkMessagesReadOrFlaggedRequest {
    private String[] itemIds;
    /**
     * Integer rather than int, so an unset mark is null instead of 0, which keeps 0 usable as a
     * real value.
     */
    private Integer flag;
    private Integer isRead;

    public String[] getItemIds() {
        return itemIds;
    }

    public void setItemIds(String[] itemIds) {
        this.itemIds = itemIds;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }
}
