/*
 * Carries the result of a MAM login between processes: the public constructor records the outcome
 * and message, and the base class stamps the process that built it. Parcelling writes state,
 * message and process, and the Parcel constructor reads them back in that same order. The
 * receiver's fromSameProcess therefore compares against the sender's process, not its own.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Posted by the MAM login (password or automatic): the outcome and, on failure, the server's
 * message.
 */
public class LoginEvent extends AidlBroadcastEvent implements Parcelable {

    public static final Creator<LoginEvent> CREATOR = new Creator<LoginEvent>() {
        @Override
        public LoginEvent createFromParcel(Parcel source) {
            return new LoginEvent(source);
        }

        @Override
        public LoginEvent[] newArray(int size) {
            return new LoginEvent[size];
        }
    };

    private MdEvent.Status state;
    private String msg;

    public LoginEvent(MdEvent.Status state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    /**
     * super() first stamps the receiving process, then readFromParcel overwrites it with the
     * sender's.
     */
    protected LoginEvent(Parcel in) {
        readFromParcel(in);
    }

    public MdEvent.Status getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // state travels as its ordinal and is rebuilt from values(), so both sides need the same
        // Status order, and state must be set before parcelling.
        dest.writeInt(state.ordinal());
        dest.writeString(msg);
        dest.writeString(eventProcess);
    }

    public void readFromParcel(Parcel in) {
        state = MdEvent.Status.values()[in.readInt()];
        msg = in.readString();
        eventProcess = in.readString();
    }
}
