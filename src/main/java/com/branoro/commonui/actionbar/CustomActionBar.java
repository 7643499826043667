/*
 * Replaces the content of an AppCompat support action bar with an inflated custom layout. It wires
 * that layout's back button, centre title, second title, right-hand text and a row of menu buttons
 * to a BaseActivity. onCreate must run first, because it inflates the layout and caches the child
 * views that the setters and menu methods later use. The activity forwards its options-menu
 * callbacks here: onCreateOptionsMenu turns each visible MenuItem into a TextView or ImageView in
 * the tool row, and onClick sends taps back to the activity and then to each attached fragment.
 * When needMeasureTitleWidth is set, the title container is resized after the menu row is built.
 */
package com.branoro.commonui.actionbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.commonui.R;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener shared by every generated menu button; the button's tag
 * carries the MenuItem to dispatch.
 */
public class CustomActionBar implements View.OnClickListener {

    /**
     * Only stored by the constructor; it is inflated when onCreate(ActionBar) calls setCustomView.
     */
    @LayoutRes
    private int layoutRes;//自定义布局资源
    private View actionBarView;
    private View backImageButton;
    private TextView titleView;
    private TextView titleView2;
    private LinearLayout toolbarView;
    private TextView actionbar_text_left;
    private TextView actionbar_title_right;
    /**
     * Container whose width refreshTitleWidth overwrites.
     */
    private View ll_title;
    private Menu menu;
    /**
     * Read from the theme attribute actionbar_text_color in onCreate, falling back to black; only
     * text-only menu buttons use it.
     */
    private int textColor;
    private BaseActivity activity;
    /**
     * When set, it takes over the back tap completely and the activity is not finished.
     */
    private CustomActionBar.ActionBarClickListener mActionBarListener;
    /**
     * Must be set before onCreateOptionsMenu runs, since that is the only place it is read.
     */
    private boolean needMeasureTitleWidth = false;
    /**
     * True only while refreshTitleWidth is running.
     */
    boolean isRefreshing = false;

    public void setNeedMeasureTitleWidth(boolean needMeasureTitleWidth) {
        this.needMeasureTitleWidth = needMeasureTitleWidth;
    }

    /**
     * No view work happens here; every view field stays null until onCreate runs.
     */
    public CustomActionBar(BaseActivity activity, @LayoutRes int layoutRes) {
        this.activity = activity;
        this.layoutRes = layoutRes;
    }

    public CustomActionBar(BaseActivity activity) {
        this(activity, R.layout.view_common_custom_actionbar);
    }

    /**
     * Does nothing when getSupportActionBar returns null, so all view fields stay null and the
     * null-guarded setters become no-ops.
     */
    public void onCreate() {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            onCreate(actionBar);
        }
    }

    public void onCreate(ActionBar supportActionBar) {
        supportActionBar.setDisplayShowCustomEnabled(true);// 必须显示自定义的actionBar
        supportActionBar.setCustomView(layoutRes);
        // setDisplayOptions replaces every display flag, so home, title and logo are all cleared
        // and only the custom view is shown.
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Zero elevation removes the shadow under the bar.
        supportActionBar.setElevation(0);

        actionBarView = supportActionBar.getCustomView();
        // 消除Toolbar与CustomView之间的默认间距
        ViewParent parent = actionBarView.getParent();
        // The support Toolbar reserves a start inset by default, so the custom view would not
        // reach the left edge without this.
        if (parent != null && parent instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) parent;
            toolbar.setContentInsetsAbsolute(0, 0);
        }

        //返回
        backImageButton = actionBarView.findViewById(R.id.actionbar_back);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        //中间标题
        titleView = (TextView) actionBarView.findViewById(R.id.actionbar_title);
        //滑动
        titleView.setMovementMethod(ScrollingMovementMethod.getInstance());

        //标题右边
        titleView2 = (TextView) actionBarView.findViewById(R.id.actionbar_title2);
        //菜单布局
        toolbarView = (LinearLayout) actionBarView.findViewById(R.id.actionbar_tools);

        actionbar_title_right = (TextView) actionBarView.findViewById(R.id.actionbar_title_right);
        actionbar_text_left = (TextView) actionBarView.findViewById(R.id.actionbar_left_text);

        ll_title = actionBarView.findViewById(R.id.ll_title);
        // Forwards to the activity hook, which BaseActivity leaves empty unless a subclass
        // overrides it.
        actionbar_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onRightTextClick();
            }
        });

        // Starts with the activity's own title so the custom bar matches what the system bar would
        // show.
        titleView.setText(activity.getTitle());
        // 获取颜色
        int[] attr1 = {R.attr.actionbar_text_color,};
        TypedArray a = activity.obtainStyledAttributes(attr1);
        // The attribute array has one entry, so index 0 is actionbar_text_color.
        textColor = a.getColor(0, Color.BLACK);

        // The TypedArray must be recycled once the colour is read.
        a.recycle();

    }

    /**
     * The keyboard is hidden first so it does not stay open over the next screen. A registered
     * listener wins over finishing, and the isFinishing check avoids calling finish twice.
     */
    void handleBack() {
        hideSoftInput();
        if (mActionBarListener != null) {
            mActionBarListener.leftClick();
        } else if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Needs both an active input method and a focused view, because the window token comes
        // from the focused view.
        if (imm != null && imm.isActive() && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Rebuilds the whole row on every call: removeAllViews stops repeated menu invalidations from
     * duplicating buttons. Items that are invisible at this moment get no view at all, so
     * onPrepareOptionsMenu cannot show them later until the menu is rebuilt. Any exception is
     * printed rather than thrown.
     */
    public void onCreateOptionsMenu(Menu menu) {
        try {
            this.menu = menu;
            toolbarView.removeAllViews();
            // Resolved once and shared by all buttons; if the theme lacks the attribute, the id is
            // 0.
            final int[] attrs = new int[]{R.attr.selectableItemBackground};
            TypedArray typedArray = actionBarView.getContext().obtainStyledAttributes(attrs);
            final int backgroundResource = typedArray.getResourceId(0, 0);
            typedArray.recycle();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    Drawable drawable = item.getIcon();
                    int w = ScreenUtil.dip2px(activity, 10);
                    // Items without an icon become padded text buttons; items with an icon show
                    // only the icon, not the title.
                    if (drawable == null) {
                        TextView button = new TextView(activity);
                        button.setGravity(Gravity.CENTER);
                        button.setPadding(w, w, w, w);
                        button.setText(item.getTitle());
                        button.setTextColor(textColor);
                        // The MenuItem in the tag is what onClick dispatches and what
                        // onPrepareOptionsMenu reads back.
                        button.setTag(item);
                        button.setLayoutParams(params);
                        // The view gets the item id only when it is nonzero, so setMenuText,
                        // setMenuVisible and setMenuIcon can find it by that id; items with id 0
                        // cannot be reached through them.
                        if (item.getItemId() != 0) {
                            button.setId(item.getItemId());
                        }
                        button.setBackgroundResource(backgroundResource);
                        toolbarView.addView(button);
                        button.setOnClickListener(this);
                    } else {
                        ImageView button = new ImageView(activity);
                        button.setPadding(w, w, w, w);

                        button.setImageDrawable(drawable);
                        button.setTag(item);
                        button.setLayoutParams(params);
                        button.setOnClickListener(this);
                        if (item.getItemId() != 0) {
                            button.setId(item.getItemId());
                        }
                        button.setBackgroundResource(backgroundResource);
                        toolbarView.addView(button);
                    }
                }
            }

            // Runs after the buttons are added so the tool row's measured width includes them.
            if (needMeasureTitleWidth) {
                refreshTitleWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Syncs visibility and enabled state from the MenuItem stored in each child's tag; the menu
     * argument itself is not read.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < toolbarView.getChildCount(); i++) {
            View view = toolbarView.getChildAt(i);
            if (view.getTag() != null && view.getTag() instanceof MenuItem) {
                MenuItem menuItem = (MenuItem) view.getTag();
                if (menuItem.isVisible()) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                view.setEnabled(menuItem.isEnabled());
            }
        }
    }


    /**
     * findViewById searches the tool row and its children. Nothing changes before onCreate has
     * run, or when the id belongs to an icon button.
     */
    public void setMenuText(int id, String title) {
        if (toolbarView != null) {
            View view = toolbarView.findViewById(id);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(title);
            }
        }
    }

    /**
     * Only has an effect when the layout's actionbar_back view is an ImageButton.
     */
    public void setBackImageButton(int id) {

        if (backImageButton != null && backImageButton instanceof ImageButton) {
            ImageButton button = (ImageButton) backImageButton;
            button.setImageResource(id);
        }

    }


    public void setMenuText(int id, int title) {
        if (toolbarView != null) {
            View view = toolbarView.findViewById(id);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(title);
            }
        }
    }

    public void setMenuVisible(int id, boolean visible) {
        if (toolbarView != null) {
            View view = toolbarView.findViewById(id);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Only icon buttons (ImageView) are affected; text buttons with the same id are ignored.
     */
    public void setMenuIcon(int id, Bitmap icon) {
        if (toolbarView != null) {
            View view = toolbarView.findViewById(id);
            if (view instanceof ImageView) {
                ImageView imageButton = (ImageView) view;
                imageButton.setImageBitmap(icon);
            }
        }
    }

    public void setMenuIcon(int id, int icon) {
        if (toolbarView != null) {
            View view = toolbarView.findViewById(id);
            if (view instanceof ImageView) {
                ImageView imageButton = (ImageView) view;
                imageButton.setImageResource(icon);
            }
        }
    }

    /**
     * Sends the tapped MenuItem to the activity first, then to every non-null fragment from
     * getFragments. Each fragment receives it whatever the activity returned.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View v) {

        if (activity != null) {
            activity.onOptionsItemSelected((MenuItem) v.getTag());

            List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    if (fragment == null) {
                        continue;
                    }
                    fragment.onOptionsItemSelected((MenuItem) v.getTag());
                }
            }

        }
    }

    /**
     * Requires onCreate to have run, since actionBarView is not null-checked.
     */
    public void setBackgroundColor(@ColorInt int color) {
        actionBarView.setBackgroundColor(color);
    }

    public void setTitle(@StringRes int redId) {
        if (titleView != null) {
            titleView.setText(redId);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(String title, int color) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setTextColor(color);
        }
    }

    public void setTitle2(String title) {
        if (titleView2 != null) {
            titleView2.setText(title);
        }

    }


    /**
     * Requires onCreate to have run, since titleView2 is not null-checked.
     */
    public void setTitleView2Visible(boolean visible) {
        titleView2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightText(String actionbar_title_right_string) {
        if (actionbar_title_right != null) {
            actionbar_title_right.setText(actionbar_title_right_string);
        }

    }

    public void setRightTextVisible(boolean visible) {
        if (actionbar_title_right != null) {
            actionbar_title_right.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public TextView getLeftTextView() {
        return actionbar_text_left;
    }

    /**
     * Requires the layout to contain a view with id bottom_line.
     */
    public void showBottomLine(boolean showBottomLine) {
        if (actionBarView != null) {
            actionBarView.findViewById(R.id.bottom_line).setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Makes the activity recreate its options menu, which reaches onCreateOptionsMenu here again
     * and rebuilds the button row.
     */
    public void invalidateOptionsMenu() {
        if (activity != null) {
            ActivityCompat.invalidateOptionsMenu(activity);
        }
    }

    public void setActionBarListener(CustomActionBar.ActionBarClickListener listener) {
        mActionBarListener = listener;
    }

    public View getActionBarView() {
        return actionBarView;
    }

    public void setActionBarVisible(boolean show) {
        if (show) {
            actionBarView.setVisibility(View.VISIBLE);
        } else {
            actionBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Measures each visible side view at its natural width, adds its left and right margins, and
     * keeps the largest value. The title container width becomes the display width minus that
     * value. Example: back 48 px, tool row 120 + 8 margin = 128, right text hidden, display 1080,
     * so the container becomes 1080 - 128 = 952 px.
     */
    private void refreshTitleWidth() {
        if (ll_title != null) {
            isRefreshing = true;

            // An UNSPECIFIED spec gives each view its natural width, whatever room the current
            // layout gives it.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            int maxWidht = 0;
            List<View> views = new ArrayList<>();
            views.add(backImageButton);
            views.add(toolbarView);
            views.add(actionbar_title_right);
            for (View item : views) {
                if (item != null && item.getVisibility() == View.VISIBLE) {
                    item.measure(spec, spec);
                    int magin = 0;
                    // If the params are not RelativeLayout params, or are null, the exception is
                    // printed and the margin stays 0.
                    try {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item.getLayoutParams();
                        magin = lp.leftMargin + lp.rightMargin;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int w = item.getMeasuredWidth() + magin;
                    if (w > maxWidht) {
                        maxWidht = w;
                    }
                }
            }

            // Skipped when no side view is visible or all of them measure 0, and when ll_title is
            // not inside a RelativeLayout.
            if (maxWidht > 0 && ll_title.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_title.getLayoutParams();
                int ll_w = ScreenUtil.getDisplayWidth(ll_title.getContext()) - maxWidht;
                if (lp == null) {
                    lp = new RelativeLayout.LayoutParams(ll_w, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                lp.width = ll_w;
                ll_title.setLayoutParams(lp);

            }
            isRefreshing = false;
        }
    }

    /**
     * Callback that replaces the default finish when the back button is tapped.
     */
    public interface ActionBarClickListener {
        void leftClick();
    }
}
