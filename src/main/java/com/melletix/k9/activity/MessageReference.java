package com.melletix.k9.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melletix.k9.mail.Flag;

/** Names one message: account uuid, folder name, uid, and the flag it was opened for (may be null). */
public class MessageReference implements Parcelable {
    private final String accountUuid;
    private final String folderName;
    private final String uid;
    private final Flag flag;

    public MessageReference(String accountUuid, String folderName, String uid, Flag flag) {
        this.accountUuid = accountUuid;
        this.folderName = folderName;
        this.uid = uid;
        this.flag = flag;
    }

    protected MessageReference(Parcel in) {
        accountUuid = in.readString();
        folderName = in.readString();
        uid = in.readString();
        String flagName = in.readString();
        flag = flagName == null ? null : Flag.valueOf(flagName);
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getUid() {
        return uid;
    }

    public Flag getFlag() {
        return flag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountUuid);
        dest.writeString(folderName);
        dest.writeString(uid);
        dest.writeString(flag == null ? null : flag.name());
    }

    @Override
    public int describeContents() {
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
