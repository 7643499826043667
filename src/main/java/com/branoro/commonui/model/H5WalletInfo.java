/*
 * Holds one wallet page request, its method, URL and body, and carries it between components as a
 * Parcelable; writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.branoro.commonui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A wallet page request for the web screen: the URL, the HTTP method and the (Base64) body.
 */
public class H5WalletInfo implements Parcelable {

    private String method;
    private String url;
    private String params;

    public H5WalletInfo() {
    }

    protected H5WalletInfo(Parcel in) {
        // Reads in the order writeToParcel writes: method, then url, then params.
        method = in.readString();
        url = in.readString();
        params = in.readString();
    }

    public static final Creator<H5WalletInfo> CREATOR = new Creator<H5WalletInfo>() {
        @Override
        public H5WalletInfo createFromParcel(Parcel in) {
            return new H5WalletInfo(in);
        }

        @Override
        public H5WalletInfo[] newArray(int size) {
            return new H5WalletInfo[size];
        }
    };

    public boolean isGetRequest() {
        // Case-insensitive, so "GET" and "Get" count; a null method gives false.
        return "get".equalsIgnoreCase(method);
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public int describeContents() {
        // No file descriptors among the fields, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(method);
        dest.writeString(url);
        dest.writeString(params);
    }
}
