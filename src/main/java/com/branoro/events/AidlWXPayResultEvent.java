/*
 * Carries a pay result across processes as a Parcelable broadcast event. Its only parcelled field
 * is the inherited eventProcess string. CREATOR rebuilds the event through the Parcel constructor,
 * which reads the string that writeToParcel wrote.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

/**
 * A pay result that WebService relays to the web process. Parcel layout is the single eventProcess string.
 */
public class AidlWXPayResultEvent extends AidlBroadcastEvent implements Parcelable {

    public static final Creator<AidlWXPayResultEvent> CREATOR = new Creator<AidlWXPayResultEvent>() {
        @Override
        public AidlWXPayResultEvent createFromParcel(Parcel source) {
            return new AidlWXPayResultEvent(source);
        }

        @Override
        public AidlWXPayResultEvent[] newArray(int size) {
            return new AidlWXPayResultEvent[size];
        }
    };

    /**
     * Used by the sender; eventProcess keeps whatever the base class gives it until set.
     */
    public AidlWXPayResultEvent() {
    }

    protected AidlWXPayResultEvent(Parcel in) {
        // Must read fields in the order writeToParcel writes them; a field added to one must be
        // added to the other.
        this.eventProcess = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventProcess);
    }
}
