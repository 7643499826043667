/*
 * Lays out the visible items of a menu resource as a grid of option cells and can show that grid
 * as a dropdown popup under an anchor. The constructor reads the menu, column count and
 * orientation from XML and calls setup, which rebuilds the cells. Tapping a cell moves the single
 * selection to it, notifies the listener and closes the popup if one is open. The click handlers,
 * show and setSelect share mSelectItem and mPopupWindow.
 */
package com.drarezo.mail.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.MenuRes;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.drarezo.mail.R;

/**
 * 下拉菜单
 */
public class MailDropDownView extends GridLayout {
    private Menu mMenu;
    private PopupWindow mPopupWindow;
    private View mSelectItem;

    public MailDropDownView(Context context) {
        this(context, null);
    }

    public MailDropDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MailDropDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults when attributes are absent: no menu, 4 columns, vertical orientation.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MailDropDownView, defStyleAttr, 0);
        int menu = arr.getResourceId(R.styleable.MailDropDownView_menu_res, 0);
        int columeCount = arr.getInt(R.styleable.MailDropDownView_column_count, 4);
        int orientation = arr.getInt(R.styleable.MailDropDownView_android_orientation, GridLayout.VERTICAL);
        arr.recycle();
        setColumnCount(columeCount);
        setOrientation(orientation);
        setUseDefaultMargins(true);
        // A resource id of 0 means no menu was given, so the grid stays empty until setup is
        // called.
        if (menu != 0) {
            setup(menu);
        }
    }

    /**
     * Cells are placed by menu index, including hidden items. With 4 columns, index 5 goes to row
     * 1, column 1, and a hidden item leaves its grid cell empty.
     */
    public void setup(@MenuRes int menu) {
        removeAllViews();
        inflateMenu(getContext(), menu);
        int columeCount = getColumnCount();
        int size = mMenu.size();
        for (int i = 0; i < size; i++) {
            MenuItem menuItem = mMenu.getItem(i);
            if (menuItem.isVisible()) {
                addItemView(menuItem, i / columeCount, i % columeCount);
            }
        }
    }

    private void inflateMenu(Context context, @MenuRes int menu) {
        SupportMenuInflater inflater = new SupportMenuInflater(context);
        // Replaces any menu from an earlier call; removeAllViews above drops the old cells.
        mMenu = new MenuBuilder(context);
        inflater.inflate(menu, mMenu);
    }
    /**
     * Weight 1f on both specs shares the spare row and column space equally among cells.
     */
    private void addItemView(MenuItem menuItem, int row, int column) {
        OptionLayout itemView = new OptionLayout(getContext(), null, R.attr.mailDropDownItemViewStyle);
        itemView.setId(menuItem.getItemId());
        itemView.setIcon(menuItem.getIcon());
        itemView.setTextOn(menuItem.getTitle());
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps at most one cell selected by clearing the previous one first.
                if (mSelectItem != null) {
                    mSelectItem.setSelected(false);
                }
                v.setSelected(true);
                mSelectItem = v;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v);
                }
                // The grid can also sit inline without show, so the popup may be absent; clearing
                // the field lets the next show start fresh.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
        GridLayout.Spec rowSpec = GridLayout.spec(row, 1f);
        GridLayout.Spec columnSpec = GridLayout.spec(column, 1f);
        GridLayout.LayoutParams params = new LayoutParams(rowSpec, columnSpec);
        addView(itemView, params);
    }

    public void show(View anchor) {
        // A new popup is created on every call and uses this view itself as its content.
        mPopupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // A background drawable together with outside-touchable lets taps outside the popup close
        // it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // Dims the host window to half opacity; the dismiss listener restores full opacity.
        setBackgroundAlpha(0.5f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                mPopupWindow = null;
            }
        });
        mPopupWindow.showAsDropDown(anchor);
    }

    private void setBackgroundAlpha(float alpha) {
        // Only an Activity context has a window to dim; with any other context nothing changes.
        if (getContext() instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) getContext()).getWindow().setAttributes(lp);
        }
    }

    /**
     * The position counts child views, which are the visible items only, so it can differ from the
     * menu index when some items are hidden. Positions at or beyond the child count are ignored.
     */
    public void setSelect(int position) {
        if (position < getChildCount()) {
            if (mSelectItem != null) {
                mSelectItem.setSelected(false);
            }
            mSelectItem = getChildAt(position);
            mSelectItem.setSelected(true);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v);
    }
}
