/*
 * Carries a VPN connect result across processes as a Parcelable broadcast event. Only the
 * inherited eventProcess string goes into the parcel. CREATOR rebuilds the event through the
 * Parcel constructor, which reads exactly what writeToParcel wrote.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

/**
 * A VPN connect result that WebService relays to the web process. Parcel layout is the single eventProcess string.
 */
public class VPNResultEvent extends AidlBroadcastEvent implements Parcelable {

    public static final Creator<VPNResultEvent> CREATOR = new Creator<VPNResultEvent>() {
        @Override
        public VPNResultEvent createFromParcel(Parcel source) {
            return new VPNResultEvent(source);
        }

        @Override
        public VPNResultEvent[] newArray(int size) {
            return new VPNResultEvent[size];
        }
    };

    public VPNResultEvent() {
    }

    /**
     * Reads in the same order writeToParcel writes; any new field must be added to both.
     */
    protected VPNResultEvent(Parcel in) {
        this.eventProcess = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, as the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventProcess);
    }
}
