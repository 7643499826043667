/*
 * Serves one read-only query shape. It checks the path and the projection's column names, builds a
 * SELECT over message_list limited to the account and to rows not marked deleted, and runs it on
 * the local store's database. The caller's selection goes inside parentheses, and its arguments
 * follow the account uuid. Any other URI is rejected with an exception.
 */
package com.drarezo.mail.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.drarezo.mail.mailstore.LocalStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The local store's messages: {@code CONTENT_URI/account/<uuid>/messages} gives the rows of the
 * view message_list of that account that are not deleted, with the caller's projection (column
 * names of the view), selection (with its arguments) and sort order. Read only; the store tells
 * the observers of CONTENT_URI when it changes.
 */
public class EmailProvider extends ContentProvider {
    public static final String AUTHORITY = "com.branoro.connect.mail.provider.email";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Column names must be one or more word characters, so only plain identifiers reach the SELECT
     * list.
     */
    private static final Pattern COLUMN = Pattern.compile("\\w+");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 3 || !"account".equals(segments.get(0)) || !"messages".equals(segments.get(2))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // A null projection skips the check and selects every column.
        for (String column : projection != null ? projection : new String[0]) {
            if (!COLUMN.matcher(column).matches()) {
                throw new IllegalArgumentException("Bad column " + column);
            }
        }
        List<String> args = new ArrayList<>();
        // The uuid binds the first placeholder in the WHERE clause, so the caller's arguments come
        // after it; e.g. selection "read = ?" with args ["0"] gives [uuid, "0"].
        args.add(segments.get(1));
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        // The parentheses keep an OR in the caller's selection bound to the account and deleted
        // tests instead of widening them.
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection)) + " FROM message_list WHERE account_uuid = ? AND deleted = 0"
                + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")
                + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = LocalStore.getDatabase(getContext()).rawQuery(sql, args.toArray(new String[0]));
        // The cursor is registered for change notifications on CONTENT_URI, so the store's change
        // signals reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
