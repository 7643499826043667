/*
 * Works on the Session table with raw SQL: delete empties it, and getLastUidString joins up to
 * twenty recent non-empty uids into one string.
 */
package com.branoro.im.sdk.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.model.IMSession;

public class SessionManagerImpl implements SessionManager {
    private static final int LAST_UID_LIMIT = 20;

    @Override
    public void delete() {
        // Unlike in getLastUidString, errors here are not caught and reach the caller.
        IMSQLiteOpenHelper.getHelper().getWritableDatabase().execSQL("DELETE FROM " + IMSession.TABLE_NAME);
    }

    @Override
    public String getLastUidString() {
        StringBuilder builder = new StringBuilder();
        Cursor cursor = null;
        try {
            // A NULL uid also fails the <> '' test, so only non-empty uids reach the loop, limited
            // to the twenty with the largest last-column values.
            cursor = IMSQLiteOpenHelper.getHelper().getReadableDatabase().rawQuery(
                    "SELECT " + IMSession.COLUMN_SESSION_UID + " FROM " + IMSession.TABLE_NAME
                            + " WHERE " + IMSession.COLUMN_SESSION_UID + " <> '' ORDER BY "
                            + IMSession.COLUMN_SESSION_LAST + " DESC LIMIT ?", new String[]{String.valueOf(LAST_UID_LIMIT)});
            while (cursor.moveToNext()) {
                String uid = cursor.getString(0);
                if (!TextUtils.isEmpty(uid)) {
                    // Example: rows a then b build "a;b;". No rows, or a failed query, return an
                    // empty string.
                    builder.append(uid).append(";");
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return builder.toString();
    }
}
