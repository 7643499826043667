/*
 * Builds each menu cell in code as a fixed-size, centred white-on-grey label and binds it to the
 * label of one ChatPopupMenuType. The menu sets contextView and contextPosition to say which chat
 * cell it was opened on. A click first hides the menu and then passes that context and the item's
 * type to the listener. The listener is first taken from the menu and can be replaced with
 * setOnPopupListClickListener.
 */
package com.branoro.widget.chatpopup;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.commonui.util.ScreenUtil;
import com.branoro.type.ChatPopupMenuType;

import java.util.List;

/**
 * The items of the chat menu, one label each; a click hands the item, with the cell view and
 * position the menu was opened on, to the listener and closes the menu.
 */
public class PopupListAdapter extends RecyclerView.Adapter<PopupListAdapter.ItemHolder> {
    /**
     * Cell size in dp, turned into pixels with ScreenUtil.dip2px for each new cell.
     */
    private static final int ITEM_WIDTH_DP = 50;
    private static final int ITEM_HEIGHT_DP = 40;

    public interface OnPopupListClickListener {
        void onPopupListClick(View contextView, int contextPosition, ChatPopupMenuType type);
    }

    private final ChatPopupMenu menu;
    private final List<ChatPopupMenuType> items;
    private View contextView;
    /**
     * 0 until setContextPosition is called.
     */
    private int contextPosition;
    private OnPopupListClickListener onPopupListClickListener;

    public PopupListAdapter(ChatPopupMenu menu, List<ChatPopupMenuType> items) {
        this.menu = menu;
        this.items = items;
        // Copies the field's value at construction, so a listener set on the menu later is not
        // seen here unless passed to setOnPopupListClickListener.
        this.onPopupListClickListener = menu.onPopupListClickListener;
    }

    /**
     * Until this is called, clicks report a null view.
     */
    public void setContextView(View contextView) {
        this.contextView = contextView;
    }

    public void setContextPosition(int contextPosition) {
        this.contextPosition = contextPosition;
    }

    public void setOnPopupListClickListener(OnPopupListClickListener listener) {
        this.onPopupListClickListener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        label.setLayoutParams(new RecyclerView.LayoutParams(ScreenUtil.dip2px(parent.getContext(), ITEM_WIDTH_DP),
                ScreenUtil.dip2px(parent.getContext(), ITEM_HEIGHT_DP)));
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.DKGRAY);
        return new ItemHolder(label);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final ChatPopupMenuType type = items.get(position);
        // getLabelRes is used as a string resource id through setText(int).
        holder.label.setText(type.getLabelRes());
        // The click listener is set again on every bind and captures this position's type, so a
        // recycled cell reports the item it now shows.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is hidden before the callback runs; contextView and contextPosition are
                // read at click time, so the latest values set are reported.
                menu.hiddenPopupWindow();
                if (onPopupListClickListener != null) {
                    onPopupListClickListener.onPopupListClick(contextView, contextPosition, type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ItemHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}
