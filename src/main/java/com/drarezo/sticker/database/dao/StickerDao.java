/*
 * Stores stickers and reads them back, either by the package they belong to or by their own id.
 */
package com.drarezo.sticker.database.dao;

import com.drarezo.sticker.model.Sticker;

import java.sql.SQLException;
import java.util.List;

/** Stored stickers. */
public interface StickerDao {

    int insertOrUpdate(Sticker sticker) throws SQLException;

    int insert(List<Sticker> stickerList) throws SQLException;

    /**
     * Finds the stickers stamped with this package id, as StickerDownloadFragment stamps them
     * before it inserts them.
     */
    List<Sticker> queryForPackageId(int packageId) throws SQLException;

    Sticker queryForId(int stickerId) throws SQLException;
}
