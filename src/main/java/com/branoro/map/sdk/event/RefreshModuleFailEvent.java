/*
 * Carries a single ModuleInfo for a failed module refresh as a Parcelable, together with the
 * inherited eventProcess string. CREATOR calls the Parcel constructor, which delegates to
 * readFromParcel. That method must read the module first and then eventProcess, matching the order
 * in writeToParcel.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.model.ModuleInfo;

public class RefreshModuleFailEvent extends AidlBroadcastEvent implements Parcelable {

    public static final Creator<RefreshModuleFailEvent> CREATOR = new Creator<RefreshModuleFailEvent>() {
        @Override
        public RefreshModuleFailEvent createFromParcel(Parcel source) {
            return new RefreshModuleFailEvent(source);
        }

        @Override
        public RefreshModuleFailEvent[] newArray(int size) {
            return new RefreshModuleFailEvent[size];
        }
    };

    ModuleInfo module;

    public RefreshModuleFailEvent(ModuleInfo module) {
        this.module = module;
    }

    public ModuleInfo getModule() {
        return module;
    }

    public void setModule(ModuleInfo module) {
        this.module = module;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The module goes first and eventProcess second; readFromParcel depends on this order.
        dest.writeParcelable(this.module, flags);
        dest.writeString(getEventProcess());
    }

    protected RefreshModuleFailEvent(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // The ModuleInfo class loader is passed so the nested Parcelable can be rebuilt.
        this.module = in.readParcelable(ModuleInfo.class.getClassLoader());
        this.eventProcess = in.readString();
    }
}
