/*
 * Carries a code, a department code and a value between Android components as a Parcelable. It
 * sorts by code, then by department code, then by value.
 */
package com.branoro.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class ContactAccess implements Parcelable, Comparable<ContactAccess> {

    private String code;
    private String deptCode;
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reading order in the Parcel constructor, because a Parcel
        // is read back by position.
        dest.writeString(this.code);
        dest.writeString(this.deptCode);
        dest.writeString(this.value);
    }

    /**
     * Leaves all three fields null. Set code and value before sorting.
     */
    public ContactAccess() {
    }

    protected ContactAccess(Parcel in) {
        this.code = in.readString();
        this.deptCode = in.readString();
        this.value = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<ContactAccess> CREATOR = new Parcelable.Creator<ContactAccess>() {
        @Override
        public ContactAccess createFromParcel(Parcel source) {
            return new ContactAccess(source);
        }

        @Override
        public ContactAccess[] newArray(int size) {
            return new ContactAccess[size];
        }
    };

    /**
     * Orders by code first, and uses deptCode and value only to break ties.
     */
    @Override
    public int compareTo(@NonNull ContactAccess another) {
        int x = 0;
        // code and value must be non-null or compareTo throws NullPointerException. deptCode is
        // compared with a missing one treated as empty, so
        // ("a","","x") sorts before ("a","d","y").
        x = code.compareTo(another.code);
        if (x == 0) {
            String mine = TextUtils.isEmpty(deptCode) ? "" : deptCode;
            String theirs = TextUtils.isEmpty(another.deptCode) ? "" : another.deptCode;
            x = mine.compareTo(theirs);

            if (x == 0) {
                x = value.compareTo(another.value);
            }
        }
        return x;
    }
}
