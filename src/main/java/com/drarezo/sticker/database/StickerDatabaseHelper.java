/*
 * Keeps one shared open-helper per process for the "mc_sticker" database, created lazily through
 * getHelper, and both DAO classes reach the schema only through it. When the database is opened,
 * the ORMLite base class calls onCreate for a new file and onUpgrade when the stored version is
 * below DATABASE_VERSION.
 */
package com.drarezo.sticker.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * DatabaseHelper
 *
 */
public class StickerDatabaseHelper extends OrmLiteCipherSqliteOpenHelper {

    // database name
    private static final String DATABASE_NAME = "mc_sticker";

    /**
     * Raising this number makes existing databases go through onUpgrade, so each increase needs a
     * matching branch there.
     */
    private static final int DATABASE_VERSION = 2;

    private Context mContext;

    /**
     * volatile lets the double-checked lock in getHelper publish a fully built helper to other
     * threads.
     */
    private static volatile StickerDatabaseHelper helper = null;

    private StickerDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, null, null, DATABASE_VERSION, null);
        mContext = context;
    }

    public static StickerDatabaseHelper getHelper(Context context) {
        if (helper == null) {
            synchronized (StickerDatabaseHelper.class) {
                if (helper == null) {
                    // The first caller's application context is kept for the life of the process,
                    // and contexts passed on later calls are ignored.
                    helper = new StickerDatabaseHelper(context.getApplicationContext(), DATABASE_NAME);
                }
            }
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, StickerPackage.class);
            TableUtils.createTableIfNotExists(connectionSource, Sticker.class);
        } catch (Exception e) {
            // Rethrowing unchecked makes a failed table creation fail the open instead of leaving
            // a half-built schema unnoticed.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only databases created at version 1 take this branch, and existing package rows get
        // deprecated = 0.
        if (oldVersion < 2) {
            sqLiteDatabase.execSQL("ALTER table StickerPackage ADD `deprecated` INTEGER DEFAULT 0;");
        }
    }
}
