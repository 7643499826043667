/*
 * Makes the message reference parcelable by writing its four fields as strings and reading them
 * back in the same order through CREATOR, with the flag carried as its enum name.
 */
package com.melletix.k9.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melletix.k9.mail.Flag;

/**
 * The mail module's message reference (account uuid, folder name, uid, flag) as the Parcelable that
 * the older screens pass in their intents.
 */
public class MessageReference extends com.drarezo.mail.activity.MessageReference implements Parcelable {

    public MessageReference(String accountUuid, String folderName, String uid, Flag flag) {
        super(accountUuid, folderName, uid, flag);
    }

    protected MessageReference(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), flagOf(in.readString()));
    }

    private static Flag flagOf(String name) {
        // A null name means no flag; a name matching no Flag constant makes valueOf throw
        // IllegalArgumentException.
        return name == null ? null : Flag.valueOf(name);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAccountUuid());
        dest.writeString(getFolderName());
        dest.writeString(getUid());
        // Null is written for a missing flag, which flagOf turns back into null.
        dest.writeString(getFlag() == null ? null : getFlag().name());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    public static final Creator<MessageReference> CREATOR = new Creator<MessageReference>() {
        @Override
        public MessageReference createFromParcel(Parcel in) {
            return new MessageReference(in);
        }

        @Override
        public MessageReference[] newArray(int size) {
            return new MessageReference[size];
        }
    };
}
