/*
 * Holds the inputs for packing a red envelope, such as the count, the per-unit and total amounts,
 * the type, the message, the recipients, an access token and a source tag, all kept as strings.
 * The setters fill it, writeToParcel writes all ten fields in declaration order, and the protected
 * Parcel constructor reads them back in that order, so an instance can be passed between Android
 * components.
 */
package com.branoro.luckymoney.rest.request;

import android.os.Parcel;
import android.os.Parcelable;

public class PackRedEnvelopeRequest implements Parcelable {

    private String jid;
    private String quantity;
    private String unit_amount;
    private String total_amount;
    private String type;
    private String message;
    private String received_id;
    private String received_ids;
    /**
     * The access token travels inside this object and is written into the parcel alongside the
     * other fields.
     */
    private String accessToken;
    private String src;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit_amount() {
        return unit_amount;
    }

    public void setUnit_amount(String unit_amount) {
        this.unit_amount = unit_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReceived_id() {
        return received_id;
    }

    public void setReceived_id(String received_id) {
        this.received_id = received_id;
    }

    public String getReceived_ids() {
        return received_ids;
    }

    public void setReceived_ids(String received_ids) {
        this.received_ids = received_ids;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Returns zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten fields as strings in declaration order; writeString accepts null, so unset
     * fields come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jid);
        dest.writeString(this.quantity);
        dest.writeString(this.unit_amount);
        dest.writeString(this.total_amount);
        dest.writeString(this.type);
        dest.writeString(this.message);
        dest.writeString(this.received_id);
        dest.writeString(this.received_ids);
        dest.writeString(this.accessToken);
        dest.writeString(this.src);
    }

    /**
     * Leaves all fields null until they are set.
     */
    public PackRedEnvelopeRequest() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them; reordering either side
     * without the other shifts every later value into the wrong field.
     */
    protected PackRedEnvelopeRequest(Parcel in) {
        this.jid = in.readString();
        this.quantity = in.readString();
        this.unit_amount = in.readString();
        this.total_amount = in.readString();
        this.type = in.readString();
        this.message = in.readString();
        this.received_id = in.readString();
        this.received_ids = in.readString();
        this.accessToken = in.readString();
        this.src = in.readString();
    }

    /**
     * Static CREATOR that Android looks up to unparcel the type; it delegates to the protected
     * constructor and allocates arrays for newArray.
     */
    public static final Parcelable.Creator<PackRedEnvelopeRequest> CREATOR = new Parcelable.Creator<PackRedEnvelopeRequest>() {
        @Override
        public PackRedEnvelopeRequest createFromParcel(Parcel source) {
            return new PackRedEnvelopeRequest(source);
        }

        @Override
        public PackRedEnvelopeRequest[] newArray(int size) {
            return new PackRedEnvelopeRequest[size];
        }
    };
}
