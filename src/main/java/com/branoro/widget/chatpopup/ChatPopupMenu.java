/*
 * Shared popup that shows a horizontal row of menu actions for a long-pressed view, with an arrow
 * pointing at the touch point. show checks its arguments and stores the click listener.
 * showPopupWindow then builds the list, sizes the window from the item count and places the arrow
 * along the window. It shows the window above the view or, when space above is short, below it.
 * The most recent window is kept so it can be hidden or queried.
 */
package com.branoro.widget.chatpopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.branoro.commonui.util.ScreenUtil;
import com.branoro.connect.R;
import com.branoro.type.ChatPopupMenuType;

import java.util.List;

public class ChatPopupMenu {

    /**
     * Arrow image size in dp.
     */
    private static final int ARROW_WIDTH = 15;
    private static final int ARROW_HEIGHT = 7;
    private static final int ITEM_VIEW_WIDTH = 50; // 每个itemView的宽度*1dp
    /**
     * Item height in dp; the window height adds the arrow height.
     */
    private static final int ITEM_VIEW_HEIGHT = 40;
    private static final int WINDOW_CORNERS_RADIUS = 5; // 弹窗圆角
    private static final int DIVIDER_SIZE = 1; //x*1dp
    private static final int DIVIDER_COLOR = Color.DKGRAY;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ChatPopupMenu instance;
    /**
     * Replaced by each show call and held by the singleton until the next one.
     */
    private Context mContext;
    /**
     * Window from the most recent show; hiddenPopupWindow and isShowing act on it.
     */
    private PopupWindow popupListWindow;
    PopupListAdapter.OnPopupListClickListener onPopupListClickListener;

    public static ChatPopupMenu getInstance() {
        if (instance == null) {
            synchronized (ChatPopupMenu.class) {
                if (instance == null) {
                    instance = new ChatPopupMenu();
                }
            }
        }
        return instance;
    }

    private ChatPopupMenu() {
    }

    private void showPopupWindow(Context context, View parent, int position,
                                 List<ChatPopupMenuType> popupList, float rawX, float rawY) {
        // For a finishing Activity nothing is built, and popupListWindow keeps its previous
        // window.
        mContext = context;
        if (mContext != null
                && mContext instanceof Activity
                && ((Activity) mContext).isFinishing()) return;

        ViewGroup layoutView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_chat_popup_list, null);

        RecyclerView recyclerView = (RecyclerView) layoutView.findViewById(R.id.rv_popup);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 水平显示

        recyclerView.setLayoutManager(linearLayoutManager);
        PopupListAdapter popupListAdapter = new PopupListAdapter(this, popupList);

        //给adapter传一个contextView参数，方便它在onclick时把该view传回来
        popupListAdapter.setContextView(parent);
        popupListAdapter.setContextPosition(position);

        // 给adapter传点击监听，方便它在onclick时把被点击的item回调出去
        popupListAdapter.setOnPopupListClickListener(onPopupListClickListener);
        recyclerView.setAdapter(popupListAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL));
        // 根据popupWindow中菜单的数量设置其宽度和高度(dp)
        int PopupWindowWidth = recyclerView.getAdapter().getItemCount() * ScreenUtil.dip2px(mContext, ITEM_VIEW_WIDTH)
                + (recyclerView.getAdapter().getItemCount() - 1) * ScreenUtil.dip2px(mContext, DIVIDER_SIZE);
        // Width in dp is the item count times 50 plus one 1 dp divider between each pair, so 3
        // items give 152 dp. Height is 40 + 7 = 47 dp. Each value is converted to pixels.
        int PopupWindowHeight = (ScreenUtil.dip2px(mContext, ITEM_VIEW_HEIGHT + ARROW_HEIGHT));
        ImageView iv = new ImageView(mContext);

        //总偏移距离
        float leftEdgeOffset = rawX;
        float rightEdgeOffset = ScreenUtil.getDisplayWidth(mContext) - rawX;
        // The arrow follows the touch x. Within half the window width of the left edge, it sits
        // under the finger, measured from the screen edge. Within half an arrow width (7.5 dp) of
        // that edge, it is pinned at the corner radius. Otherwise the window is centred on the
        // touch and the arrow sits in the middle.
        if (leftEdgeOffset < PopupWindowWidth / 2) {
            //箭头在左边位移
            if (leftEdgeOffset < ScreenUtil.dip2px(mContext, ARROW_WIDTH / 2f)) {
                //最左边
                iv.setTranslationX(ScreenUtil.dip2px(mContext, WINDOW_CORNERS_RADIUS));
            } else {
                // Screen x serves as window x here because the window is expected against the left
                // screen edge. Subtracting half the arrow width centres the arrow on the touch.
                iv.setTranslationX(leftEdgeOffset - (ScreenUtil.dip2px(mContext, ARROW_WIDTH / 2f)));
            }
        } else if (rightEdgeOffset < PopupWindowWidth / 2) {
            //箭头在右边位移
            if (rightEdgeOffset < ScreenUtil.dip2px(mContext, ARROW_WIDTH / 2f)) {
                //最右边
                iv.setTranslationX(PopupWindowWidth - ScreenUtil.dip2px(mContext, ARROW_WIDTH) - ScreenUtil.dip2px(mContext, WINDOW_CORNERS_RADIUS));
            } else {
                // Mirrors the left case from the window's right edge. The distance to the screen's
                // right edge is taken off the width, then half the arrow width.
                iv.setTranslationX(PopupWindowWidth - rightEdgeOffset - (ScreenUtil.dip2px(mContext, ARROW_WIDTH / 2f)));
            }
        } else {
            //箭头在中间
            iv.setTranslationX(PopupWindowWidth / 2 - ScreenUtil.dip2px(mContext, ARROW_WIDTH / 2f));
        }
        // Arrow image size, 15 by 7 dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(mContext, ARROW_WIDTH),
                ScreenUtil.dip2px(mContext, ARROW_HEIGHT));
        Rect rect = new Rect();
        // Screen coordinates of the long-pressed view, used to judge the space above it.
        parent.getGlobalVisibleRect(rect);
        // The popup goes below when the space above the view, less the action bar and status bar
        // heights, is under the popup height minus 30 px. The up arrow then goes before the list;
        // otherwise the down arrow goes after it. context must be an Activity for the status bar
        // cast.
        boolean isDown = false;
        //要减去导航栏高度
        if (rect.top - context.getResources().getDimension(com.branoro.R.dimen.actionbar_height)
                - ScreenUtil.getStatusBarHeight((Activity) context) < PopupWindowHeight - 30) {
            isDown = true;
            rawY = rect.bottom;
            iv.setImageResource(R.drawable.mc_ic_chat_popup_arrow_up);
            layoutView.addView(iv, 0, layoutParams);
        } else {
            iv.setImageResource(R.drawable.mc_ic_chat_popup_arrow_down);
            layoutView.addView(iv, 1, layoutParams);
        }
        popupListWindow = new PopupWindow(layoutView, (PopupWindowWidth), PopupWindowHeight, true);
        popupListWindow.setTouchable(true);
        popupListWindow.setBackgroundDrawable(new BitmapDrawable());
        if (!isDown) {
            // Gravity.CENTER offsets are measured from the screen centre, so half the display size
            // is subtracted. The extra half height lifts the window so its bottom edge lands at
            // rawY. For example, a 1080 px display and rawX 300 give an x offset of -240.
            popupListWindow.showAtLocation(parent, Gravity.CENTER,
                    ((int) rawX - ScreenUtil.getDisplayWidth(mContext) / 2),
                    ((int) rawY - ScreenUtil.getDisplayHeight(mContext) / 2 - PopupWindowHeight / 2));
        } else {
            // The same horizontal offset from the screen centre as above, applied to the drop-down
            // below the view.
            int xoff = ((int) rawX - ScreenUtil.getDisplayWidth(mContext) / 2);
            /*4.4以上有新方法可用，一个是Gravity，一个是offset*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popupListWindow.showAsDropDown(parent, xoff, 0, Gravity.CENTER);
            } else {
                popupListWindow.showAsDropDown(parent, xoff, 0);
            }

        }
    }

    /**
     * Does nothing before the first window is built.
     */
    public void hiddenPopupWindow() {
        if (popupListWindow != null) {
            popupListWindow.dismiss();
        }
    }

    public PopupWindow getPopupListWindow() {
        return popupListWindow;
    }

    public void show(Context context, View longClickView, int position,
                     List<ChatPopupMenuType> popupMenuItemList,
                     PopupListAdapter.OnPopupListClickListener popupListOnClickListener,
                     float rawX, float rawY) {
        // Returns without showing anything for a null view or an empty item list.
        if (longClickView == null) return;
        if (popupMenuItemList == null || popupMenuItemList.isEmpty()) return;
        // Stored before the window is built because showPopupWindow hands this field to the
        // adapter.
        onPopupListClickListener = popupListOnClickListener;
        showPopupWindow(context, longClickView, position, popupMenuItemList, rawX, rawY);
    }

    public boolean isShowing() {
        // False until a window has been built.
        return popupListWindow != null ? popupListWindow.isShowing() : false;
    }
}
