/*
 * Holds a red envelope id, a single recipient and a recipients string for a send call, and
 * round-trips these three strings through an Android Parcel.
 */
package com.branoro.luckymoney.rest.request;

import android.os.Parcel;
import android.os.Parcelable;

public class SendRedEnvelopeRequest implements Parcelable {

    private String received_id;
    private String rid;
    private String received_ids;

    public String getReceived_id() {
        return received_id;
    }

    public void setReceived_id(String received_id) {
        this.received_id = received_id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getReceived_ids() {
        return received_ids;
    }

    public void setReceived_ids(String received_ids) {
        this.received_ids = received_ids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes received_id, rid and received_ids in declaration order, null values included.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.received_id);
        dest.writeString(this.rid);
        dest.writeString(this.received_ids);
    }

    public SendRedEnvelopeRequest() {
    }

    /**
     * Must read the strings in the same order writeToParcel writes them, since a Parcel stores
     * values by position only.
     */
    protected SendRedEnvelopeRequest(Parcel in) {
        this.received_id = in.readString();
        this.rid = in.readString();
        this.received_ids = in.readString();
    }

    /**
     * CREATOR lets Android rebuild instances through the protected constructor and size arrays of
     * this type.
     */
    public static final Parcelable.Creator<SendRedEnvelopeRequest> CREATOR = new Parcelable.Creator<SendRedEnvelopeRequest>() {
        @Override
        public SendRedEnvelopeRequest createFromParcel(Parcel source) {
            return new SendRedEnvelopeRequest(source);
        }

        @Override
        public SendRedEnvelopeRequest[] newArray(int size) {
            return new SendRedEnvelopeRequest[size];
        }
    };
}
