/*
 * Reads and writes Sticker rows through the DAO of the shared StickerDatabaseHelper, looked up
 * again on every call.
 */
package com.drarezo.sticker.database.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.drarezo.sticker.database.StickerDatabaseHelper;
import com.drarezo.sticker.database.dao.StickerDao;
import com.drarezo.sticker.model.Sticker;

import java.sql.SQLException;
import java.util.List;

/**
 * StickerDaoImpl
 *
 */
public final class StickerDaoImpl implements StickerDao {

    private Context mContext;

    public StickerDaoImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Throws SQLException when the DAO cannot be built, and every public method passes that
     * exception on.
     */
    private Dao<Sticker, Integer> getDao() throws SQLException {
        StickerDatabaseHelper helper = StickerDatabaseHelper.getHelper(mContext);
        return helper.getDao(Sticker.class);
    }

    @Override
    public int insertOrUpdate(Sticker sticker) throws SQLException {
        Dao.CreateOrUpdateStatus status = getDao().createOrUpdate(sticker);
        // Returns the number of rows that createOrUpdate reports as changed, either by an insert
        // or by an update of the row with the same id.
        return status.getNumLinesChanged();
    }

    @Override
    public int insert(List<Sticker> stickerList) throws SQLException {
        // An empty list returns 0, and with no transaction a failure partway leaves the earlier
        // stickers written.
        int count = 0;
        for (Sticker sticker : stickerList) {
            count += insertOrUpdate(sticker);
        }
        return count;
    }

    @Override
    public List<Sticker> queryForPackageId(int packageId) throws SQLException {
        QueryBuilder<Sticker, Integer> queryBuilder = getDao().queryBuilder();
        // The "packageId" string must match the Sticker column name, and no match yields an empty
        // list.
        Where<Sticker, Integer> where = queryBuilder.where();
        where.eq("packageId", packageId);
        return queryBuilder.query();
    }

    @Override
    public Sticker queryForId(int stickerId) throws SQLException {
        // Returns null when no row has this id.
        return getDao().queryForId(stickerId);
    }
}
