/*
 * Shows the platform content chooser for the requested image types and returns the picked images
 * to the caller. onCreate builds an ACTION_GET_CONTENT intent from the extras that
 * SelectionCreator wrote. onActivityResult keeps up to the maximum count of returned uris and
 * copies each one to a local file through localPath. It then finishes with both lists under the
 * keys that Matisse.obtainResult and obtainPathResult read.
 */
package com.drarezo.matisse.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.drarezo.matisse.Matisse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The picker: lets the user pick images of the given types through the platform's content chooser,
 * keeps at most maxSelectable of them, and answers their uris and local file copies
 * (Matisse.EXTRA_RESULT_SELECTION / EXTRA_RESULT_SELECTION_PATH).
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_MIME_TYPES = "matisse_mime_types";
    public static final String EXTRA_COUNTABLE = "matisse_countable";
    public static final String EXTRA_MAX_SELECTABLE = "matisse_max_selectable";
    public static final String EXTRA_ORIENTATION = "matisse_orientation";
    public static final String EXTRA_THUMBNAIL_SCALE = "matisse_thumbnail_scale";

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is set on every creation, so it also holds after the activity is
        // recreated.
        setRequestedOrientation(getIntent().getIntExtra(EXTRA_ORIENTATION,
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        // The chooser starts only on the first creation, so a recreated activity waits for the
        // pending result and does not open a second chooser.
        if (savedInstanceState == null) {
            ArrayList<String> types = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("image/*");
            if (types != null && !types.isEmpty()) {
                pick.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
            }
            // Multiple selection is asked for only when more than one item may be kept.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1) > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a foreign request code or a missing intent ends the picker with
        // RESULT_CANCELED and no lists.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            // The loop stops at the maximum: with a maximum of 3 and 5 items picked, only the
            // first 3 are kept.
            for (int i = 0; i < data.getClipData().getItemCount() && uris.size() < max; i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        // An item whose copy fails gets no path, so the path list can be shorter than the uri list
        // and the indexes need not match.
        for (Uri uri : uris) {
            String path = localPath(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    /** A file uri gives its path; other uris are copied into the cache. */
    private String localPath(Uri uri) {
        // A file uri already names a local file, so its path is returned without copying.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(getCacheDir(), "matisse");
        dir.mkdirs();
        // The file name joins the current time with the uri's hash, so two copies made at
        // different moments get different names.
        File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
