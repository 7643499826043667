/*
 * Carries a ModuleInfo and an allModule flag across process boundaries as a Parcelable, along with
 * the eventProcess value inherited from AidlBroadcastEvent. CREATOR rebuilds an instance through
 * the Parcel constructor, which delegates to readFromParcel. writeToParcel and readFromParcel must
 * use the same order: module, then the flag as a byte, then eventProcess as a string.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.model.ModuleInfo;

public class RefreshModuleChangeEvent extends AidlBroadcastEvent implements Parcelable {

    public static final Creator<RefreshModuleChangeEvent> CREATOR = new Creator<RefreshModuleChangeEvent>() {
        @Override
        public RefreshModuleChangeEvent createFromParcel(Parcel source) {
            return new RefreshModuleChangeEvent(source);
        }

        @Override
        public RefreshModuleChangeEvent[] newArray(int size) {
            return new RefreshModuleChangeEvent[size];
        }
    };

    ModuleInfo module;

    /**
     * Defaults to true for events built with the public constructor; only setAllModule changes it.
     */
    boolean allModule = true;

    protected RefreshModuleChangeEvent(Parcel in) {
        readFromParcel(in);
    }

    public RefreshModuleChangeEvent(ModuleInfo module) {
        this.module = module;
    }

    public ModuleInfo getModule() {
        return module;
    }

    public void setModule(ModuleInfo module) {
        this.module = module;
    }

    public boolean isAllModule() {
        return allModule;
    }

    public void setAllModule(boolean allModule) {
        this.allModule = allModule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.module, flags);
        // The boolean travels as a byte, 1 or 0; readFromParcel treats any nonzero byte as true.
        dest.writeByte(this.allModule ? (byte) 1 : (byte) 0);
        dest.writeString(getEventProcess());
    }

    public void readFromParcel(Parcel in) {
        // The ModuleInfo class loader lets the nested Parcelable be located when the parcel is
        // read.
        this.module = in.readParcelable(ModuleInfo.class.getClassLoader());
        this.allModule = in.readByte() != 0;
        this.eventProcess = in.readString();
    }
}
