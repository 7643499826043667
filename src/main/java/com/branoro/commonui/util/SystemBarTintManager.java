/*
 * Lays a tint view over the top strip of an activity's window and colours it, with SystemBarConfig
 * supplying the status bar and action bar heights measured once at construction. The tint stays
 * hidden until setStatusBarTintEnabled(true) is called, and the colour and resource setters change
 * only that view's background.
 */
package com.branoro.commonui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar: a view of the status bar's height is laid
 * over the top of the window's decor view and tinted.
 */
public class SystemBarTintManager {

    private final SystemBarConfig mConfig;
    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        mConfig = new SystemBarConfig(activity);
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        // Full width and exactly the status bar's height, which is 0 when the dimension is
        // missing.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mConfig.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        // Hidden by default, so adding it changes nothing until tinting is enabled.
        mStatusBarTintView.setVisibility(View.GONE);
        // Added last, so it is drawn above the decor view's existing children.
        decorViewGroup.addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }

    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    /**
     * Heights of the system status bar and of the theme's action bar, in pixels.
     */
    public static class SystemBarConfig {

        private final int mStatusBarHeight;
        private final int mActionBarHeight;

        private SystemBarConfig(Activity activity) {
            Resources res = activity.getResources();
            int resId = res.getIdentifier("status_bar_height", "dimen", "android");
            // The system's status_bar_height dimension, or 0 when the platform has none.
            mStatusBarHeight = resId > 0 ? res.getDimensionPixelSize(resId) : 0;
            mActionBarHeight = getActionBarHeight(activity);
        }

        private static int getActionBarHeight(Context context) {
            TypedValue tv = new TypedValue();
            // With resolveRefs true, references are followed to the final value; a theme without
            // the attribute gives a height of 0.
            if (context.getTheme().resolveAttribute(com.branoro.commonui.R.attr.actionBarSize, tv, true)) {
                // tv.data is a packed complex dimension; this converts it to pixels with the
                // display metrics.
                return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }
            return 0;
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }

        public int getActionBarHeight() {
            return mActionBarHeight;
        }
    }
}
