/*
 * Reads and writes StickerPackage rows through the shared helper's DAO, which getDao also exposes
 * publicly. Packages are never deleted here: deprecatedAll sets the deprecated flag on every row,
 * and queryForAll returns only rows whose flag is false.
 */
package com.drarezo.sticker.database.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.drarezo.sticker.database.StickerDatabaseHelper;
import com.drarezo.sticker.database.dao.StickerPackageDao;
import com.drarezo.sticker.model.StickerPackage;

import java.sql.SQLException;
import java.util.List;

/**
 * StickerPackageDaoImpl
 *
 */
public final class StickerPackageDaoImpl implements StickerPackageDao {

    private Context mContext;

    public StickerPackageDaoImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Dao<StickerPackage, Integer> getDao() throws SQLException {
        StickerDatabaseHelper helper = StickerDatabaseHelper.getHelper(mContext);
        return helper.getDao(StickerPackage.class);
    }

    @Override
    public List<StickerPackage> queryForAll() throws SQLException {
        QueryBuilder<StickerPackage, Integer> queryBuilder = getDao().queryBuilder();
        // Deprecated packages are left out, so right after deprecatedAll this returns an empty
        // list until rows are written with the flag false.
        Where<StickerPackage, Integer> where = queryBuilder.where();
        where.eq("deprecated", false);
        return queryBuilder.query();
    }

    @Override
    public int insertOrUpdate(StickerPackage stickerPackage) throws SQLException {
        Dao.CreateOrUpdateStatus status = getDao().createOrUpdate(stickerPackage);
        // Inserts the package, or updates the row with the same id, and returns the changed-row
        // count.
        return status.getNumLinesChanged();
    }

    @Override
    public int insertOrUpdateList(List<StickerPackage> packageList) throws SQLException {
        // Sums the per-package counts, so an empty list gives 0, and a failure midway keeps the
        // packages already written.
        int count = 0;
        for (StickerPackage stickerPackage : packageList) {
            count += insertOrUpdate(stickerPackage);
        }
        return count;
    }

    @Override
    public int deprecatedAll() throws SQLException {
        // No where clause is set, so the update touches every row and returns how many rows were
        // changed.
        UpdateBuilder<StickerPackage,Integer> builder = getDao().updateBuilder();
        builder.updateColumnValue("deprecated",true);
        return builder.update();
    }
}
