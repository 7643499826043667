/*
 * Exposes read-only queries over two local SQLite tables, OrganizationUserTable and
 * OrganizationDepartTable, through content URIs under an authority built from the app's package
 * name. onCreate sets up the authority, CONTENT_URI and the static UriMatcher. query maps each
 * matched path to a table. For id and search paths, it puts a fixed WHERE clause and its arguments
 * ahead of the caller's own selection, using mergeSelection and mergeSelectionArgs. Insert, update
 * and delete throw. applyBatch wraps the base class's per-operation dispatch in one transaction on
 * the database that OrgDatabaseHelper provides.
 */
package com.branoro.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.branoro.database.OrgDatabaseHelper;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Organization 读接口提供者
 */
public class OrganizationProvider extends ContentProvider {
    public static final String TAG = OrganizationProvider.class.getSimpleName();

    //content://<package>.provider.organization/
    private static String AUTHORITY;
    /**
     * Match codes start at 0, so ORGANIZATION_USER equals the base value. UriMatcher.NO_MATCH is
     * -1, so no code here collides with the no-match result.
     */
    private static final int ORGANIZATION_BASE = 0;
    //content://<package>.provider.organization/user
    private static final int ORGANIZATION_USER = ORGANIZATION_BASE;
    //content://<package>.provider.organization/user/*
    private static final int ORGANIZATION_USER_ID = ORGANIZATION_BASE + 1;
    //content://<package>.provider.organization/search/user/*
    private static final int ORGANIZATION_SEARCH_USER = ORGANIZATION_BASE + 2;
    //content://<package>.provider.organization/dept
    private static final int ORGANIZATION_DEPT = ORGANIZATION_BASE + 3;
    //content://<package>.provider.organization/dept/*
    private static final int ORGANIZATION_DEPT_ID = ORGANIZATION_BASE + 4;


    /**
     * Stays null until onCreate runs. It is static, so every reader sees the value set by the last
     * onCreate.
     */
    public static Uri CONTENT_URI;//Provider uri
    /**
     * Created with NO_MATCH as the root code, so any URI not registered in onCreate matches -1.
     */
    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        // The authority depends on the installing package, e.g. package "com.example" gives
        // "com.example.provider.organization". For that reason the matcher can only be filled
        // here, not in a static initializer.
        AUTHORITY = getContext().getPackageName() + ".provider.organization";

        CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);

        mUriMatcher.addURI(AUTHORITY, "user", ORGANIZATION_USER);
        // "*" matches exactly one path segment, so "user/42" hits ORGANIZATION_USER_ID while plain
        // "user" hits ORGANIZATION_USER.
        mUriMatcher.addURI(AUTHORITY, "user/*", ORGANIZATION_USER_ID);
        // Needs three segments, e.g. "search/user/li". The search text is taken from segment index
        // 2 in query.
        mUriMatcher.addURI(AUTHORITY, "search/user/*", ORGANIZATION_SEARCH_USER);
        mUriMatcher.addURI(AUTHORITY, "dept", ORGANIZATION_DEPT);
        mUriMatcher.addURI(AUTHORITY, "dept/*", ORGANIZATION_DEPT_ID);
        return true;
    }

    private SQLiteDatabase getDatabase() {
        // The helper is looked up on every call, and reads also go through the writable database.
        // applyBatch relies on this, expecting its transaction to cover the same database that
        // query uses.
        return OrgDatabaseHelper.getHelper(getContext()).getWritableDatabase();
    }

    /**
     * The fixed clause always comes first. When the caller's selection is null or empty, it is
     * dropped, so " uid = ? " stays as is. Otherwise " uid = ? " plus "active = 1" gives " uid = ?
     * AND active = 1".
     */
    private String mergeSelection(String originalSelection, String appendSelection) {
        return originalSelection + (TextUtils.isEmpty(appendSelection) ? "" : " AND " + appendSelection);
    }

    /**
     * Arguments keep the same order as the merged clause: the fixed clause's arguments first, then
     * the caller's. If either array is null or empty, the other array itself is returned, so two
     * empty inputs can yield null. For example, {"42"} and {"1"} become {"42", "1"}.
     */
    private String[] mergeSelectionArgs(String[] originalSelectionArgs, String[] appendSelectionArgs) {
        String[] newSelectArgs = null;

        if (originalSelectionArgs == null || originalSelectionArgs.length == 0) {
            newSelectArgs = appendSelectionArgs;
        } else {
            if (appendSelectionArgs == null || appendSelectionArgs.length == 0) {
                newSelectArgs = originalSelectionArgs;
            } else {
                newSelectArgs = new String[originalSelectionArgs.length + appendSelectionArgs.length];
                System.arraycopy(originalSelectionArgs, 0, newSelectArgs, 0, originalSelectionArgs.length);
                System.arraycopy(appendSelectionArgs, 0, newSelectArgs, originalSelectionArgs.length, appendSelectionArgs.length);
            }
        }
        return newSelectArgs;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A URI outside the registered paths yields -1. No case matches, so query returns null
        // instead of throwing.
        int match = mUriMatcher.match(uri);
        Cursor cursor = null;
        switch (match) {
            case ORGANIZATION_USER: {
                cursor = getDatabase().query(
                        "OrganizationUserTable",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            }

            case ORGANIZATION_USER_ID: {
                // For "user/42", getPathSegments() is ["user", "42"], so index 1 is the uid bound
                // to the fixed " uid = ? " clause.
                String userId = uri.getPathSegments().get(1);
                cursor = getDatabase().query("OrganizationUserTable",
                        projection,
                        mergeSelection(String.format(" %s = ? ", "uid"), selection),
                        mergeSelectionArgs(new String[]{userId}, selectionArgs),
                        null,
                        null,
                        sortOrder);
                break;
            }
            case ORGANIZATION_SEARCH_USER: {
                // "search/user/li" gives "%li%". Any % or _ inside the segment also acts as a LIKE
                // wildcard.
                String queryKey = "%" + uri.getPathSegments().get(2) + "%";

                // The same key is bound three times, once for each of mail, py and uid. So a row
                // matches if any of those columns contains the text.
                cursor = getDatabase().query("OrganizationUserTable",
                        projection,
                        mergeSelection(String.format("(%s LIKE ? OR %s LIKE ? OR %s LIKE ?) ",
                                "mail",
                                "py",
                                "uid"), selection),
                        mergeSelectionArgs(new String[]{queryKey, queryKey, queryKey}, selectionArgs),
                        null,
                        null,
                        sortOrder);
                break;
            }
            case ORGANIZATION_DEPT: {
                cursor = getDatabase().query("OrganizationDepartTable",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            }

            case ORGANIZATION_DEPT_ID: {
                // Same pattern as the user id lookup: for "dept/D01", index 1 gives "D01", which
                // is matched against departmentNumber.
                String deptNum = uri.getPathSegments().get(1);
                cursor = getDatabase().query("OrganizationDepartTable",
                        projection,
                        mergeSelection(String.format(" %s = ? ", "departmentNumber"), selection),
                        mergeSelectionArgs(new String[]{deptNum}, selectionArgs),
                        null,
                        null,
                        sortOrder);
                break;
            }
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, matched or not.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Throws for every URI. So a batch containing an insert fails at that operation.
        throw new RuntimeException("not implemented yet");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new RuntimeException("not implemented yet");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new RuntimeException("not implemented yet");
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        //在同一事务中执行批量操作
        SQLiteDatabase db = getDatabase();
        // The transaction starts before super.applyBatch dispatches each operation back to this
        // provider's methods. If any operation throws, setTransactionSuccessful is skipped and
        // endTransaction in the finally block rolls back every earlier step.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
