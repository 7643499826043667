package com.branoro.map.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of a module package: its identifier, the ModuleInfo state it is in (5 downloading,
 * 4 installing, 2 downloaded, 3 installed, 6 waiting) and the percent done. Relayed to the web
 * process over ICallback.
 */
public class RefreshModuleProgressEvent extends AidlBroadcastEvent implements Parcelable {

    public static final Creator<RefreshModuleProgressEvent> CREATOR = new Creator<RefreshModuleProgressEvent>() {
        @Override
        public RefreshModuleProgressEvent createFromParcel(Parcel source) {
            return new RefreshModuleProgressEvent(source);
        }

        @Override
        public RefreshModuleProgressEvent[] newArray(int size) {
            return new RefreshModuleProgressEvent[size];
        }
    };

    String moduleId;
    int state;
    int progress;

    public RefreshModuleProgressEvent(String moduleId, int state, int progress) {
        this.moduleId = moduleId;
        this.state = state;
        this.progress = progress;
    }

    protected RefreshModuleProgressEvent(Parcel in) {
        readFromParcel(in);
    }

    public String getModuleId() {
        return moduleId;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Fields, then the event process; readFromParcel reads them in the same order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.moduleId);
        dest.writeInt(this.state);
        dest.writeInt(this.progress);
        dest.writeString(getEventProcess());
    }

    public void readFromParcel(Parcel in) {
        this.moduleId = in.readString();
        this.state = in.readInt();
        this.progress = in.readInt();
        this.eventProcess = in.readString();
    }
}
