/*
 * Serves files under an authority made of the application_id string resource plus ".fileprovider",
 * carrying each file's MIME type inside its URI. getUriForFile appends a mime_type query parameter
 * and getType reads it back. The static authority is set only in onCreate, so that must run before
 * the first URI is built.
 */
package com.melletix.k9.provider;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.melletix.k9.R;

import java.io.File;

public class K9FileProvider extends FileProvider {
    private static String AUTHORITY;
    @Override
    public boolean onCreate() {
        AUTHORITY = getContext().getString(R.string.application_id) + ".fileprovider";
        return super.onCreate();
    }

    public static Uri getUriForFile(Context context, File file, String mimeType) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Log.i("K9FileProvider", AUTHORITY);
        return uri.buildUpon().appendQueryParameter("mime_type", mimeType).build();
    }

    @Override
    public String getType(Uri uri) {
        return uri.getQueryParameter("mime_type");
    }
}
