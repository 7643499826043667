/*
 * Holds the latest app release as the server sends it and passes it between Android components as
 * a Parcelable. The Parcel constructor reads the fields in the same order that writeToParcel
 * writes them, with the boolean as one byte, so the two must change together. hasNewVersion
 * compares buildNo with the installed version code, which it gets from the PackageManager of
 * MapSDK's context.
 */
package com.branoro.map.sdk.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branoro.map.sdk.MapSDK;

/**
 * The latest app release, as sent by app/checkupdate. buildNo is compared with this app's
 * version code.
 */
public class VersionInfo implements Parcelable {

    private String version;
    private String buildNo;
    private String bundle;
    private String releaseNote;
    private boolean forceUpdate;

    /**
     * Android rebuilds instances through this public static field named CREATOR, which calls the
     * protected Parcel constructor.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    public VersionInfo() {
    }

    /**
     * The read order is version, buildNo, bundle, releaseNote, then forceUpdate, where any nonzero
     * byte means a forced update.
     */
    protected VersionInfo(Parcel in) {
        version = in.readString();
        buildNo = in.readString();
        bundle = in.readString();
        releaseNote = in.readString();
        forceUpdate = in.readByte() != 0;
    }

    public String getVersion() {
        return version;
    }

    public String getBuildNo() {
        return buildNo;
    }

    public String getBundle() {
        return bundle;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * True when the release carries a download and a build number above the installed version code.
     */
    public boolean hasNewVersion() {
        // An empty bundle, an empty buildNo or a buildNo with any non-digit character gives false
        // before parsing, so Long.parseLong below only sees digits. For example, buildNo "57"
        // against an installed code of 56 gives true, and "57a" gives false.
        if (TextUtils.isEmpty(bundle) || TextUtils.isEmpty(buildNo) || !TextUtils.isDigitsOnly(buildNo)) {
            return false;
        }
        Context context = MapSDK.getContext();
        try {
            // versionCode is an int and is widened to long for the comparison.
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return Long.parseLong(buildNo) > installed;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(buildNo);
        dest.writeString(bundle);
        dest.writeString(releaseNote);
        dest.writeByte(forceUpdate ? (byte) 1 : (byte) 0);
    }
}
