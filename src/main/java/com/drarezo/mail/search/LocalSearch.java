/*
 * Collects what a message list covers: account uuids and allowed folder names as lists without
 * duplicates, plus one condition tree that and(), or() and addAllowedFolder() grow in call order.
 * Folders go into the tree as FOLDER leaves, so a local query built from the tree alone honours
 * them. For a server search, the typed text and the flags are read back out of the tree's leaves.
 * Everything is written to and read from a parcel field by field in a fixed order.
 */
package com.drarezo.mail.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drarezo.mail.mailstore.LocalFolder;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * What a message list shows: a name, the accounts, the allowed folders and a tree of conditions
 * over the local store; and, for a search the user typed (manual), what to ask the server for.
 */
public class LocalSearch implements Parcelable {
    private String name;
    private final List<String> accountUuids = new ArrayList<>();
    private final List<String> folderNames = new ArrayList<>();
    private ConditionsTreeNode conditions;
    private boolean manualSearch;
    private boolean flaggedSearch;
    private Folder.SearchCondition remoteSearchCondition;

    public LocalSearch(String name) {
        this.name = name;
    }

    /** The flagged messages of every folder. */
    public static LocalSearch newFlaggedSearch() {
        LocalSearch search = new LocalSearch(LocalFolder.FLAGGED_FOLDER);
        search.and(SearchSpecification.SearchField.FLAGGED, "1", SearchSpecification.Attribute.EQUALS);
        search.flaggedSearch = true;
        return search;
    }

    public boolean isFlaggedSearch() {
        return flaggedSearch;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addAccountUuid(String uuid) {
        // Duplicates are ignored, so each uuid appears once.
        if (!accountUuids.contains(uuid)) {
            accountUuids.add(uuid);
        }
    }

    public String[] getAccountUuids() {
        return accountUuids.toArray(new String[0]);
    }

    /** Allows one more folder: its messages join those of the folders allowed before. */
    public void addAllowedFolder(String folderName) {
        if (folderNames.contains(folderName)) {
            return;
        }
        ConditionsTreeNode folder = new ConditionsTreeNode(new SearchSpecification.SearchCondition(
                SearchSpecification.SearchField.FOLDER, SearchSpecification.Attribute.EQUALS, folderName));
        folderNames.add(folderName);
        // The first folder with no tree becomes the tree, and the first folder with a tree is
        // ANDed on top. Later folders are ORed beside the first folder's leaf, so FLAGGED AND F1
        // plus F2 becomes FLAGGED AND (F1 OR F2), and then plus F3 becomes FLAGGED AND ((F1 OR F3)
        // OR F2).
        conditions = conditions == null ? folder : folderNames.size() == 1 ? conditions.and(folder)
                : withFolder(conditions, folderNames.get(0), folder);
    }

    /** The tree with the first allowed folder's leaf put by that leaf OR the new folder's leaf. */
    private static ConditionsTreeNode withFolder(ConditionsTreeNode node, String first, ConditionsTreeNode folder) {
        // Rebuilds every inner node on the way down; any leaf naming the first folder gets the OR,
        // and other leaves are kept as they are.
        if (node.operator == ConditionsTreeNode.Operator.CONDITION) {
            return node.condition.field == SearchSpecification.SearchField.FOLDER
                    && TextUtils.equals(first, node.condition.value) ? node.or(folder) : node;
        }
        ConditionsTreeNode left = withFolder(node.left, first, folder);
        ConditionsTreeNode right = withFolder(node.right, first, folder);
        return node.operator == ConditionsTreeNode.Operator.AND ? left.and(right) : left.or(right);
    }

    public List<String> getFolderNames() {
        // Returns the backing list itself, not a copy.
        return folderNames;
    }

    public LocalSearch and(SearchSpecification.SearchCondition condition) {
        ConditionsTreeNode node = new ConditionsTreeNode(condition);
        // The new leaf is ANDed with the whole existing tree, so a OR b followed by and(c) means
        // (a OR b) AND c.
        conditions = conditions == null ? node : conditions.and(node);
        return this;
    }

    public LocalSearch and(SearchSpecification.SearchField field, String value, SearchSpecification.Attribute attribute) {
        return and(new SearchSpecification.SearchCondition(field, attribute, value));
    }

    public LocalSearch or(SearchSpecification.SearchCondition condition) {
        ConditionsTreeNode node = new ConditionsTreeNode(condition);
        // ORs with the whole tree, so a folder or flag limit already in it no longer applies to
        // rows that match this condition.
        conditions = conditions == null ? node : conditions.or(node);
        return this;
    }

    public ConditionsTreeNode getConditions() {
        return conditions;
    }

    public boolean isManualSearch() {
        return manualSearch;
    }

    public void setManualSearch(boolean manualSearch) {
        this.manualSearch = manualSearch;
    }

    public void setRemoteSearchCondition(Folder.SearchCondition condition) {
        remoteSearchCondition = condition;
    }

    public Folder.SearchCondition getRemoteSearchCondition() {
        return remoteSearchCondition;
    }

    /** Whether the list may go on to ask the server (a manual search with a remote condition). */
    public boolean enableRemoteSearch() {
        // Both must hold; a manual search with no remote condition stays local.
        return manualSearch && remoteSearchCondition != null;
    }

    /** The text typed for the search: the value of its first "contains" condition. */
    public String getRemoteSearchArguments() {
        if (conditions != null) {
            // Leaves are scanned left to right, so the earliest CONTAINS wins; with none the
            // result is null.
            for (SearchSpecification.SearchCondition condition : conditions.getLeafConditions()) {
                if (condition.attribute == SearchSpecification.Attribute.CONTAINS) {
                    return condition.value;
                }
            }
        }
        return null;
    }

    /** The flags the server's messages must have and must not have, or null when the search names none. */
    @SuppressWarnings("unchecked")
    public Set<Flag>[] getRemoteSearchFlags() {
        Set<Flag> required = EnumSet.noneOf(Flag.class);
        Set<Flag> forbidden = EnumSet.noneOf(Flag.class);
        if (conditions != null) {
            for (SearchSpecification.SearchCondition condition : conditions.getLeafConditions()) {
                // Only READ and FLAGGED leaves count, mapped to SEEN and FLAGGED; the AND/OR shape
                // of the tree is not consulted.
                Flag flag = condition.field == SearchSpecification.SearchField.READ ? Flag.SEEN
                        : condition.field == SearchSpecification.SearchField.FLAGGED ? Flag.FLAGGED : null;
                if (flag != null) {
                    // A flag is required when "1" pairs with EQUALS, or a value other than "1"
                    // with any other attribute: READ = "1" requires SEEN, READ = "0" forbids it,
                    // READ != "1" forbids it, and READ != "0" requires it.
                    boolean set = "1".equals(condition.value) == (condition.attribute == SearchSpecification.Attribute.EQUALS);
                    (set ? required : forbidden).add(flag);
                }
            }
        }
        // Index 0 holds the required flags and index 1 the forbidden ones.
        return required.isEmpty() && forbidden.isEmpty() ? null : new Set[] {required, forbidden};
    }

    protected LocalSearch(Parcel in) {
        name = in.readString();
        in.readStringList(accountUuids);
        in.readStringList(folderNames);
        // Reads must follow writeToParcel's order exactly; the 1 or 0 says whether a tree follows.
        conditions = in.readInt() == 1 ? ConditionsTreeNode.CREATOR.createFromParcel(in) : null;
        manualSearch = in.readInt() == 1;
        flaggedSearch = in.readInt() == 1;
        int remote = in.readInt();
        // -1 stands for no remote condition; any other number is an ordinal of
        // Folder.SearchCondition.
        remoteSearchCondition = remote < 0 ? null : Folder.SearchCondition.values()[remote];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(accountUuids);
        dest.writeStringList(folderNames);
        dest.writeInt(conditions == null ? 0 : 1);
        if (conditions != null) {
            conditions.writeToParcel(dest, flags);
        }
        dest.writeInt(manualSearch ? 1 : 0);
        dest.writeInt(flaggedSearch ? 1 : 0);
        dest.writeInt(remoteSearchCondition == null ? -1 : remoteSearchCondition.ordinal());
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
