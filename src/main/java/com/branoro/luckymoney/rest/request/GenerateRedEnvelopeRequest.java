/*
 * Carries the fields for a red envelope generation call as plain strings, including the amounts,
 * and lets Android pass an instance between components as a Parcel. The setters fill the object,
 * writeToParcel flattens all thirteen fields in one fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Values go in and out
 * unchanged; nothing is checked or converted here.
 */
package com.branoro.luckymoney.rest.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GenerateRedEnvelopeRequest implements Parcelable {

    private String jid;
    private String quantity;
    private String unit_amount;
    private String total_amount;
    private String type;
    private String message;
    private String received_id;
    private String received_ids;
    private String payType;
    private String bindNo;
    private String ssoToken;
    private String payPwd;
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

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBindNo() {
        return bindNo;
    }

    public void setBindNo(String bindNo) {
        this.bindNo = bindNo;
    }

    public String getPayPwd() {
        return payPwd;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes every field as a string, null included, in a fixed order; payPwd comes before
     * ssoToken here even though the fields are declared the other way round, and the Parcel
     * constructor must keep this exact order or values land in the wrong fields.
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
        dest.writeString(this.payType);
        dest.writeString(this.bindNo);
        dest.writeString(this.payPwd);
        dest.writeString(this.ssoToken);
        dest.writeString(this.src);
    }

    /**
     * The no-argument constructor leaves every field null until its setter is called.
     */
    public GenerateRedEnvelopeRequest() {
    }

    /**
     * Rebuilds an instance by reading strings back in the order writeToParcel wrote them; adding
     * or moving a field means changing both methods the same way, since a Parcel keeps no field
     * names.
     */
    protected GenerateRedEnvelopeRequest(Parcel in) {
        this.jid = in.readString();
        this.quantity = in.readString();
        this.unit_amount = in.readString();
        this.total_amount = in.readString();
        this.type = in.readString();
        this.message = in.readString();
        this.received_id = in.readString();
        this.received_ids = in.readString();
        this.payType = in.readString();
        this.bindNo = in.readString();
        this.payPwd = in.readString();
        this.ssoToken = in.readString();
        this.src = in.readString();
    }

    /**
     * Android requires this static CREATOR field to unparcel the type; createFromParcel hands the
     * Parcel to the protected constructor and newArray allocates an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<GenerateRedEnvelopeRequest> CREATOR = new Parcelable.Creator<GenerateRedEnvelopeRequest>() {
        @Override
        public GenerateRedEnvelopeRequest createFromParcel(Parcel source) {
            return new GenerateRedEnvelopeRequest(source);
        }

        @Override
        public GenerateRedEnvelopeRequest[] newArray(int size) {
            return new GenerateRedEnvelopeRequest[size];
        }
    };
}
