/*
 * Carries two string arrays, mids and sids, and answers whether a given ID is in either one. Note
 * that the constructor takes mids first and sids second.
 */
package com.branoro.im.sdk.events;

import android.text.TextUtils;

public class MessageMineReadEvent {

    private String[] sids;

    private String[] mids;

    public MessageMineReadEvent(String[] mids, String[] sIds) {
        this.sids = sIds;
        this.mids = mids;
    }


    public String[] getSids() {
        return sids;
    }

    public void setSids(String[] sids) {
        this.sids = sids;
    }

    public String[] getMids() {
        return mids;
    }


    public void setMids(String[] mids) {
        this.mids = mids;
    }


    /**
     * Linear scan using TextUtils.equals, so a null sid matches a null element. A null array gives
     * false. containMid works the same way on mids.
     */
    public boolean containSid(String sid) {
        if (sids != null) {
            for (String id : sids) {
                if (TextUtils.equals(id, sid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean containMid(String mid) {
        if (mids != null) {
            for (String id : mids) {
                if (TextUtils.equals(id, mid)) {
                    return true;
                }
            }
        }
        return false;
    }
}
