/*
 * Holds the identifiers and detail paging values for fetching one red envelope, all as strings,
 * and can travel between Android components as a Parcel.
 */
package com.branoro.luckymoney.rest.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GetRedEnvelopeRequest implements Parcelable {

    private String jid;
    private String rid;
    private String dtlPageIndex;
    private String dtlPageSize;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getDtlPageIndex() {
        return dtlPageIndex;
    }

    public void setDtlPageIndex(String dtlPageIndex) {
        this.dtlPageIndex = dtlPageIndex;
    }

    public String getDtlPageSize() {
        return dtlPageSize;
    }

    public void setDtlPageSize(String dtlPageSize) {
        this.dtlPageSize = dtlPageSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flattens only rid, dtlPageIndex and dtlPageSize, in that order; the Parcel constructor reads
     * exactly these three back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rid);
        dest.writeString(this.dtlPageIndex);
        dest.writeString(this.dtlPageSize);
    }

    public GetRedEnvelopeRequest() {
    }

    /**
     * Reads the three strings in write order; any field not written stays at its default of null
     * in the rebuilt copy.
     */
    protected GetRedEnvelopeRequest(Parcel in) {
        this.rid = in.readString();
        this.dtlPageIndex = in.readString();
        this.dtlPageSize = in.readString();
    }

    /**
     * Parcelable factory: createFromParcel delegates to the protected constructor, and newArray
     * sizes an empty array.
     */
    public static final Parcelable.Creator<GetRedEnvelopeRequest> CREATOR = new Parcelable.Creator<GetRedEnvelopeRequest>() {
        @Override
        public GetRedEnvelopeRequest createFromParcel(Parcel source) {
            return new GetRedEnvelopeRequest(source);
        }

        @Override
        public GetRedEnvelopeRequest[] newArray(int size) {
            return new GetRedEnvelopeRequest[size];
        }
    };
}
