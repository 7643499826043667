/*
 * Holds a message list's search as a name plus two lists, account uuids and folder names, and
 * carries them across a Parcel. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them, so the two must change together.
 */
package com.melletix.k9.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** What a message list shows: a name, the accounts and the folders allowed. */
public class LocalSearch implements Parcelable {
    private String name;
    private final List<String> accountUuids = new ArrayList<>();
    private final List<String> folderNames = new ArrayList<>();

    public LocalSearch(String name) {
        this.name = name;
    }

    protected LocalSearch(Parcel in) {
        name = in.readString();
        // readStringList fills the lists in place; this works because the final lists are created
        // at their declaration, before this constructor body runs.
        in.readStringList(accountUuids);
        in.readStringList(folderNames);
    }

    public String getName() {
        return name;
    }

    /**
     * A uuid already in the list is skipped, so adding the same account twice leaves one entry, in
     * the order it was first added.
     */
    public void addAccountUuid(String uuid) {
        if (!accountUuids.contains(uuid)) {
            accountUuids.add(uuid);
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller that edits it changes this search.
     */
    public List<String> getAccountUuids() {
        return accountUuids;
    }

    public void addAllowedFolder(String folderName) {
        if (!folderNames.contains(folderName)) {
            folderNames.add(folderName);
        }
    }

    public List<String> getFolderNames() {
        return folderNames;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(accountUuids);
        dest.writeStringList(folderNames);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalSearch> CREATOR = new Creator<LocalSearch>() {
        @Override
        public LocalSearch createFromParcel(Parcel in) {
            return new LocalSearch(in);
        }

        @Override
        public LocalSearch[] newArray(int size) {
            return new LocalSearch[size];
        }
    };
}
