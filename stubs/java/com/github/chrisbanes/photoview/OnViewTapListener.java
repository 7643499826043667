/*
 * Stand-in for the PhotoView library's OnViewTapListener (not served by the registry).
 */
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {

    /** A single tap anywhere on the view, at view coordinates x, y. */
    void onViewTap(View view, float x, float y);
}
