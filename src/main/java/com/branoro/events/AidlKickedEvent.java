/*
 * Carries a kick notification across process boundaries as a Parcelable broadcast event whose only
 * serialized state is the inherited eventProcess string.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

public class AidlKickedEvent extends AidlBroadcastEvent implements Parcelable {

    public static final Parcelable.Creator<AidlKickedEvent> CREATOR = new Parcelable.Creator<AidlKickedEvent>() {
        @Override
        public AidlKickedEvent createFromParcel(Parcel source) {
            return new AidlKickedEvent(source);
        }

        @Override
        public AidlKickedEvent[] newArray(int size) {
            return new AidlKickedEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only eventProcess, and the Parcel constructor and readFromParcel read back
        // exactly this one string, so any new field must be added to all three in the same order.
        dest.writeString(this.eventProcess);
    }

    public void readFromParcel(Parcel in) {
        this.eventProcess = in.readString();
    }

    public AidlKickedEvent() {
    }

    protected AidlKickedEvent(Parcel in) {
        this.eventProcess = in.readString();
    }
}
