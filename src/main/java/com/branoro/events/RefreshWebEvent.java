/*
 * Parcelable broadcast event asking for a web refresh, carrying only the inherited eventProcess
 * string between processes.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

public class RefreshWebEvent extends AidlBroadcastEvent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventProcess);
    }

    public RefreshWebEvent() {
    }

    protected RefreshWebEvent(Parcel in) {
        // Delegates to readFromParcel so that building from a parcel and rereading in place share
        // one definition of the layout, which writeToParcel mirrors with its single string.
        this.readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.eventProcess = in.readString();
    }

    public static final Creator<RefreshWebEvent> CREATOR = new Creator<RefreshWebEvent>() {
        @Override
        public RefreshWebEvent createFromParcel(Parcel source) {
            return new RefreshWebEvent(source);
        }

        @Override
        public RefreshWebEvent[] newArray(int size) {
            return new RefreshWebEvent[size];
        }
    };
}
