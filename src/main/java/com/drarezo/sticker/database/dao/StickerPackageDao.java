package com.drarezo.sticker.database.dao;

import com.drarezo.sticker.model.StickerPackage;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/** Stored sticker packages; a package the server no longer lists is marked deprecated. */
public interface StickerPackageDao {

    Dao<StickerPackage, Integer> getDao() throws SQLException;

    List<StickerPackage> queryForAll() throws SQLException;

    int insertOrUpdate(StickerPackage stickerPackage) throws SQLException;

    int insertOrUpdateList(List<StickerPackage> packageList) throws SQLException;

    int deprecatedAll() throws SQLException;
}
