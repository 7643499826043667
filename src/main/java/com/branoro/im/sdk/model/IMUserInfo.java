/*
 * Carries the logged-in user's name and access token as a Parcelable so it can cross process or
 * component boundaries. writeToParcel writes the two strings, and CREATOR reads them back in the
 * same order into a new instance, so both sides must change together.
 */
package com.branoro.im.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in IM user as the host app sees it. Parcelable for IApplication.getIMUserInfo.
 */
public class IMUserInfo implements Parcelable {

    public static final Creator<IMUserInfo> CREATOR = new Creator<IMUserInfo>() {
        @Override
        public IMUserInfo createFromParcel(Parcel in) {
            IMUserInfo info = new IMUserInfo();
            // Reads username before accessToken to match the write order in writeToParcel; if
            // either side swapped the order, the token would land in the name.
            info.username = in.readString();
            info.accessToken = in.readString();
            return info;
        }

        @Override
        public IMUserInfo[] newArray(int size) {
            return new IMUserInfo[size];
        }
    };

    private String username;
    private String accessToken;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(accessToken);
    }
}
