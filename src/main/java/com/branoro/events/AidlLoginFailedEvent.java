/*
 * Parcelable broadcast event signalling a failed login, serialized as nothing but the inherited
 * eventProcess string so it can cross process boundaries.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

public class AidlLoginFailedEvent extends AidlBroadcastEvent implements Parcelable {
    public static final Creator<AidlLoginFailedEvent> CREATOR = new Creator<AidlLoginFailedEvent>() {
        @Override
        public AidlLoginFailedEvent createFromParcel(Parcel source) {
            return new AidlLoginFailedEvent(source);
        }

        @Override
        public AidlLoginFailedEvent[] newArray(int size) {
            return new AidlLoginFailedEvent[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is a single string that createFromParcel and readFromParcel both read
        // back, so the writer and both readers must change together to stay in step.
        dest.writeString(this.eventProcess);
    }

    public void readFromParcel(Parcel in) {
        this.eventProcess = in.readString();
    }

    public AidlLoginFailedEvent() {
    }

    protected AidlLoginFailedEvent(Parcel in) {
        this.eventProcess = in.readString();
    }
}
