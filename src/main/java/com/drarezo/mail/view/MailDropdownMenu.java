/*
 * Wraps a message dropdown adapter in a full-width popup whose content is a vertical RecyclerView
 * list with dividers and a fixed height of MENU_HEIGHT dp. show makes the popup focusable and
 * outside-touchable, dims the host activity window while it is open and restores it on dismiss.
 * Touches that land on empty list space, where no item lies, dismiss the popup.
 */
package com.drarezo.mail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.drarezo.mail.R;
import com.drarezo.mail.adapter.MessageDropdownAdapter;
import com.branoro.common.sdk.util.ScreenUtil;

public class MailDropdownMenu extends PopupWindow {
    /**
     * Given in dp and turned into pixels through ScreenUtil.dip2px in the constructor.
     */
    private static final int MENU_HEIGHT = 400;

    public MailDropdownMenu(Context context, MessageDropdownAdapter adapter) {
        super(context);
        View contentView = getContentView(context, adapter);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtil.dip2px(context, MENU_HEIGHT));
    }

    private MailDropdownMenu(Context context) {
        super(context);
    }

    private MailDropdownMenu(View contentView) {
        super(contentView);
    }

    private MailDropdownMenu(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    private MailDropdownMenu(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Builds the list view that becomes the popup's content; its context is reused later by
     * setBackgroundAlpha.
     */
    private View getContentView(Context context, MessageDropdownAdapter adapter) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.mc_recyclerview_divider));
        recyclerView.addItemDecoration(divider);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(adapter);
        // Returning true for a touch that is on no item consumes it after dismissing the popup,
        // while touches on items pass through to the items unchanged.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // 点击非item位置消失窗口
                View itemView = rv.findChildViewUnder(e.getX(), e.getY());
                if (itemView == null) {
                    dismiss();
                }
                return itemView == null;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        return recyclerView;
    }

    /**
     * Sets the popup's flags and dismiss listener on every call, replacing any listener set
     * earlier, before showing it below the anchor.
     */
    public void show(View anchor) {
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setBackgroundAlpha(0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        showAsDropDown(anchor);
    }

    private void setBackgroundAlpha(float alpha) {
        // Uses the content view's context, which is the one given to the constructor, to find the
        // activity window to dim.
        Context context = getContentView().getContext();
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
