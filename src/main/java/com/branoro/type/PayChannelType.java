package com.branoro.type;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which feature opened the wallet's payment: LM, lucky money.
 */
public enum PayChannelType implements Parcelable {
    LM;

    /** Passed to the web process by name (IWallet). */
    public static final Creator<PayChannelType> CREATOR = new Creator<PayChannelType>() {
        @Override
        public PayChannelType createFromParcel(Parcel source) {
            return PayChannelType.valueOf(source.readString());
        }

        @Override
        public PayChannelType[] newArray(int size) {
            return new PayChannelType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}
