/*
 * Holds one catalogue module both as an ORMLite row of ModuleTable and as a Parcelable passed
 * between processes. Every annotated field is a column, and the state constants are the life-cycle
 * values that isBusy and isUpdatable test. Parcelling does not write fields one by one:
 * writeToParcel turns the whole object into a JSON string with Gson, and CREATOR parses it back.
 * Any non-transient field therefore travels automatically, while transient ones are dropped.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A module (widget) of the MAM catalogue, as sent by app/widgets and kept in ModuleTable.
 * state: 1 new, 2 downloaded, 3 installed, 4 installing, 5 downloading, 6 waiting.
 * displayType: 1 fixed, 2 favourite, 3 not in favourites.
 */
@DatabaseTable(tableName = "ModuleTable")
public class ModuleInfo implements Parcelable {

    /**
     * Life-cycle values kept in state; 4, 5 and 6 count as busy, and only 3 can be updatable. A
     * state left unset reads 0, which matches none of them.
     */
    public static final int STATE_NEW = 1;
    public static final int STATE_DOWNLOADED = 2;
    public static final int STATE_INSTALLED = 3;
    public static final int STATE_INSTALLING = 4;
    public static final int STATE_DOWNLOADING = 5;
    public static final int STATE_WAITING = 6;

    /**
     * Primary key taken from the server; ModuleHistoryInfo refers to a module by this value
     * through its identifier column.
     */
    @DatabaseField(id = true)
    private String identifier;
    @DatabaseField
    private String name;
    @DatabaseField
    private String alias;
    @DatabaseField
    private String summary;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String version;
    @DatabaseField
    private String buildNo;
    /**
     * Read here only by isUpdatable, which compares oldBuildNo with buildNo; an empty oldBuildNo
     * means no update is offered.
     */
    @DatabaseField
    private String oldVersion;
    @DatabaseField
    private String oldBuildNo;
    @DatabaseField
    private String bundle;
    @DatabaseField
    private int size;
    @DatabaseField
    private String releaseNote;
    @DatabaseField
    private String modifiedTime;
    @DatabaseField
    private int platform;
    /**
     * Holds a CategoryInfo name, the primary key of CategoryTable.
     */
    @DatabaseField
    private String categoryName;
    @DatabaseField
    private String androidPackage;
    @DatabaseField
    private String foreignUrl;
    @DatabaseField
    private String h5GuideUrl;
    @DatabaseField
    private String cornerPic;
    @DatabaseField
    private boolean cornerPicAvailable;
    @DatabaseField
    private String taskCountUrl;
    @DatabaseField
    private String extras;
    @DatabaseField
    private int modType;
    @DatabaseField
    private int displayType;
    @DatabaseField
    private int seq;
    @DatabaseField
    private int seqShopping;
    @DatabaseField
    private int sort;
    @DatabaseField
    private int state;
    @DatabaseField
    private int taskCount;
    /**
     * The favorite field is stored under the column isFavorite, so raw queries must use that name.
     */
    @DatabaseField(columnName = "isFavorite")
    private boolean favorite;
    @DatabaseField
    private boolean autoDownload;
    @DatabaseField
    private boolean autoUpdate;
    @DatabaseField
    private boolean deprecated;
    @DatabaseField
    private boolean hidden;
    @DatabaseField
    private boolean frequent;
    @DatabaseField
    private boolean forceUpdate;

    /** Not stored: the category alias of a joined query. */
    private String arg2;
    /** Not stored: the download progress or the category of a list row. */
    private transient Object tag;

    /**
     * Both directions go through Gson, which skips transient and static fields, so arg2 survives
     * the trip while tag arrives as null.
     */
    public static final Creator<ModuleInfo> CREATOR = new Creator<ModuleInfo>() {
        @Override
        public ModuleInfo createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), ModuleInfo.class);
        }

        @Override
        public ModuleInfo[] newArray(int size) {
            // Array slots start as null; the Parcel fills them through createFromParcel.
            return new ModuleInfo[size];
        }
    };

    /**
     * No-argument constructor that ORMLite needs to build rows from query results, and that Gson
     * also uses when it rebuilds an instance from a parcel.
     */
    public ModuleInfo() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getOldBuildNo() {
        return oldBuildNo;
    }

    public void setOldBuildNo(String oldBuildNo) {
        this.oldBuildNo = oldBuildNo;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getAndroidPackage() {
        return androidPackage;
    }

    public void setAndroidPackage(String androidPackage) {
        this.androidPackage = androidPackage;
    }

    public String getForeignUrl() {
        return foreignUrl;
    }

    public void setForeignUrl(String foreignUrl) {
        this.foreignUrl = foreignUrl;
    }

    public void setH5GuideUrl(String h5GuideUrl) {
        this.h5GuideUrl = h5GuideUrl;
    }

    public void setCornerPic(String cornerPic) {
        this.cornerPic = cornerPic;
    }

    public void setCornerPicAvailable(boolean cornerPicAvailable) {
        this.cornerPicAvailable = cornerPicAvailable;
    }

    public String getTaskCountUrl() {
        return taskCountUrl;
    }

    public void setTaskCountUrl(String taskCountUrl) {
        this.taskCountUrl = taskCountUrl;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public int getModType() {
        return modType;
    }

    public void setModType(int modType) {
        this.modType = modType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSeqShopping(int seqShopping) {
        this.seqShopping = seqShopping;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public void setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setFrequent(boolean frequent) {
        this.frequent = frequent;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * The name differs from the field: this sets sort, which ORMLite stores in the sort column.
     */
    public void setOrder(int sort) {
        this.sort = sort;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * True while work on the package is running or queued: installing 4, downloading 5 or waiting
     * 6. New 1, downloaded 2 and installed 3 all return false.
     */
    public boolean isBusy() {
        return state == STATE_INSTALLING || state == STATE_DOWNLOADING || state == STATE_WAITING;
    }

    /**
     * Only displayType 1 (fixed) blocks removal; 2, 3 and an unset 0 all return true.
     */
    public boolean isDeletable() {
        return displayType != 1;
    }

    /**
     * An installed module whose stored build differs from the one the server last sent.
     */
    public boolean isUpdatable() {
        // Example: state 3 with oldBuildNo "11" and buildNo "12" gives true. The same with
        // oldBuildNo "12", or with an empty or null oldBuildNo, gives false, and any state other
        // than 3 gives false whatever the builds. The builds are compared as strings, so "12" and
        // "012" count as different.
        return state == STATE_INSTALLED && !TextUtils.isEmpty(oldBuildNo) && !TextUtils.equals(oldBuildNo, buildNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single JSON string holds the whole object, and CREATOR reads exactly one string back,
        // so nothing else may be written here unless it is also read there.
        dest.writeString(new Gson().toJson(this));
    }
}
