package com.drarezo.sticker.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A sticker package as the sticker server lists it; its stickers are stored apart (by packageId)
 * once the package is downloaded. Eight stickers fill a panel page.
 */
@DatabaseTable(tableName = "StickerPackage")
public class StickerPackage {

    private static final int STICKERS_PER_PAGE = 8;

    @DatabaseField(columnName = "id", id = true)
    private int id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "smallPicUrl")
    @SerializedName("smallpicUrl")
    private String smallPicUrl;

    @DatabaseField(columnName = "deprecated")
    private boolean deprecated;

    private transient List<Sticker> stickerList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public List<Sticker> getStickerList() {
        return stickerList;
    }

    public void setStickerList(List<Sticker> stickerList) {
        this.stickerList = stickerList;
    }

    public int getStickerCount() {
        return stickerList == null ? 0 : stickerList.size();
    }

    /** One page for a package not downloaded yet (its download page). */
    public int getStickerPageCount() {
        return Math.max(1, (getStickerCount() + STICKERS_PER_PAGE - 1) / STICKERS_PER_PAGE);
    }
}
