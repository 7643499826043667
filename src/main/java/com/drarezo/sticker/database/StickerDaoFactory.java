/*
 * Hands out the two sticker DAOs as new implementation objects, one per call, each built from the
 * given context.
 */
package com.drarezo.sticker.database;

import android.content.Context;

import com.drarezo.sticker.database.dao.StickerDao;
import com.drarezo.sticker.database.dao.StickerPackageDao;
import com.drarezo.sticker.database.impl.StickerDaoImpl;
import com.drarezo.sticker.database.impl.StickerPackageDaoImpl;

/** The sticker DAOs (both on the one StickerDatabaseHelper). */
public final class StickerDaoFactory {

    /**
     * Only static factory methods are used, so there are no instances.
     */
    private StickerDaoFactory() {
    }

    /**
     * Returns a new object on every call; callers do not share one.
     */
    public static StickerPackageDao getStickerPackageDao(Context context) {
        return new StickerPackageDaoImpl(context);
    }

    public static StickerDao getStickerDao(Context context) {
        return new StickerDaoImpl(context);
    }
}
