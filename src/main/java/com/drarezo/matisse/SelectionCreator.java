/*
 * Collects the picker settings through chained setters and turns them into an intent that starts
 * MatisseActivity, with one extra per setting under that activity's keys. Matisse.choose creates
 * it with the chosen types, and the caller starts the intent from getIntent for a result.
 */
package com.drarezo.matisse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.drarezo.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * Builds the picker's intent: which types, how many, the screen orientation.
 */
public final class SelectionCreator {

    private final Activity mActivity;
    private final ArrayList<String> mMimeTypes = new ArrayList<>();
    private boolean mCountable;
    private int mMaxSelectable = 1;
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private float mThumbnailScale = 0.5f;

    /**
     * Each type goes in as its MIME string; for an EnumSet the order is the enum's declaration
     * order.
     */
    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        mActivity = activity;
        for (MimeType type : mimeTypes) {
            mMimeTypes.add(type.toString());
        }
    }

    public SelectionCreator countable(boolean countable) {
        mCountable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // Zero or negative counts are refused; the default of 1 makes the picker a single pick.
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        mMaxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        // The scale must lie in (0, 1], so 1.0 is accepted and 0.0 is not; the default is 0.5.
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        mThumbnailScale = scale;
        return this;
    }

    /**
     * Reads the settings as they stand at the call, so a setter called afterwards needs a new
     * getIntent call.
     */
    public Intent getIntent() {
        Intent intent = new Intent(mActivity, MatisseActivity.class);
        intent.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, mMimeTypes);
        intent.putExtra(MatisseActivity.EXTRA_COUNTABLE, mCountable);
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, mMaxSelectable);
        intent.putExtra(MatisseActivity.EXTRA_ORIENTATION, mOrientation);
        intent.putExtra(MatisseActivity.EXTRA_THUMBNAIL_SCALE, mThumbnailScale);
        return intent;
    }
}
